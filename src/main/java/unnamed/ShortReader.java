package unnamed;

public final class ShortReader
{
	
	public ShortReader() 
	{
	}

	// Reads a little-endian short: low byte first, then high byte.
	public static short readShort()
    {
      byte low = BaseCanvas.readByte();
      byte high = BaseCanvas.readByte();
      // Bytes 0x34 then 0x12 give 0x1234. Masking both bytes stops the sign of the low byte from
      // spreading into the high byte.
      return (short) ((high & 0xFF) << 8 | low & 0xFF);
    }
	
}
