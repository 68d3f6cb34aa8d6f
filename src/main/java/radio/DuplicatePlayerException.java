package radio;

/** 
 * An exception which is thrown when
 * two players are made to add to the queue 
 * which has same reference.
 */
public final class DuplicatePlayerException extends Exception
{
	/**
	 * Thrown by PlayerQueue.add when the same Player instance is already queued.
	 */
	public DuplicatePlayerException(String message)
	{
		super(message);
	}
}
