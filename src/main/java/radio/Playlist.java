/*
 * Holds station names and stream URLs in two parallel vectors, plus the selected index and the
 * volume. loadStations rebuilds both vectors from records 1 and 2 of a DeviceInfo store, splitting
 * each record at '_' into name and URL.
 */
package radio;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class Playlist
{
	public Playlist(MIDlet midlet)
	{
		super();
		this.names = new Vector();
		this.urls = new Vector();
	}

	public final void loadStations()
	{
		try{
		names.removeAllElements();
		urls.removeAllElements();
		}
		catch (Exception e)
		{
		}
		DeviceInfo stationStore = new DeviceInfo();
		stationStore.reset();

		//Channel 1
		String name = stationStore.split(DeviceInfo.load(1, stationStore.store), '_', true)[0];
		names.addElement(name);
		String url = stationStore.split(DeviceInfo.load(1, stationStore.store), '_', true)[1];
		urls.addElement(url);


		//Channel 2
		String name2= stationStore.split(DeviceInfo.load(2, stationStore.store), '_', true)[0];
		names.addElement(name2);
		String url2 = stationStore.split(DeviceInfo.load(2, stationStore.store), '_', true)[1];
		urls.addElement(url2);
	}

	public final Station getCurrentStation()
	{
		return new Station((String) names.elementAt(index), (String) urls.elementAt(index));
	}

	public final int getVolume()
	{
		return volume;
	}

	public final void setVolume(int v)
	{
		volume = v;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int i)
	{
		// Accepts -1 through names.size() inclusive; anything else throws
		// IndexOutOfBoundsException.
		if ((i > names.size()) || (i < -1))
			throw new IndexOutOfBoundsException();
		else
			index = i;
	}



	private int index = 0;
	/**
	 * Volume starts at 50; RadioPlayer moves it in steps of 10.
	 */
	private int volume = 50;
	public Vector names;
	public Vector urls;

}
