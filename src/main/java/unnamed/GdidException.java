/*
 * Checked exception that either carries a message or wraps another throwable, reusing its message
 * and returning it from getCause.
 */
package unnamed;

public class GdidException
extends Exception
{
	
	private Throwable cause;
	
	public GdidException(String m)
	{
		super(m);
	}

	public GdidException(Throwable t)
	{
		super(t.getMessage());
		cause=t;
	}

	@Override
	public Throwable getCause()
	{
		return cause;
	}
	
}
