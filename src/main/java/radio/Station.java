/*
 * Plain pair of a station's display name and stream URL.
 */
package radio;

public final class Station
{
	public Station(String name, String url)
	{
		super();
		this.name = name;
		this.url = url;
	}

	public String name;
	public String url;
}
