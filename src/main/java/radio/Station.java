package radio;

public final class Station
{
	public Station(String name, String url)
	{
		super();
		this.name = name;
	}

	public String name;
}
