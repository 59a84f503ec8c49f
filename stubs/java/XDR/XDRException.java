// Stand-in for the maker's XDR message runtime: the error a message throws when it can't be
// saved or loaded.
package XDR;

public class XDRException extends Exception
{
	public XDRException(String message)
	{
		super(message);
	}
}
