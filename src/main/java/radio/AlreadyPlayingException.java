package radio;

/** 
 * An exception to indicate when we are already
 * playing music 
 */
public final class AlreadyPlayingException extends Exception
{
    public AlreadyPlayingException()
    {
    }

    /**
     * Thrown by PlaybackController.initialize when playback is already running.
     */
    public AlreadyPlayingException(String message)
    {
        super(message);
    }
}
