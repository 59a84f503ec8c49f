// Stand-in for the maker's XDR message runtime (not served by any registry), written from the
// callers under com/ixrorio/hsp/xdr: the interface every XDR message and structure implements.
package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMessage
{
	int GetID();

	String GetName();

	int GetLength() throws XDRException;

	int GetMaxLength() throws XDRException;

	void Save(OutputStream Stream) throws IOException, XDRException;

	byte[] Save() throws IOException, XDRException;

	void Load(InputStream Stream) throws IOException, XDRException;

	int Load(byte[] Stream, int offset) throws IOException, XDRException;

	void SetSubMessageFlag(boolean bSubMessageFlag);

	boolean GetSubMessageFlag();
}
