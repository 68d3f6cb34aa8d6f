package radio;

/** 
 * An exception which when a service 
 * exception occurs. 
 */
public final class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}
	
	/**
	 * Without a message, getMessage returns null.
	 */
	public ServiceException()
	{
	}
}
