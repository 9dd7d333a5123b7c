/*
 * Computes CRC32 checksums of a byte array or of a stream read to its end.
 */
package kd.fi.pa.utils;

import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC32CodeUtils {

    public static final int BUFFER_SIZE = 512;


    public static long encode(byte[] data)  {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
    public static long encode(InputStream data){
        try{
            byte[] buffer = new byte[BUFFER_SIZE];
            // Reads 512-byte chunks until read returns -1; any exception gives -1, a value no
            // CRC32 result takes, and the stream is left open.
            int read = data.read(buffer, 0, BUFFER_SIZE);
            CRC32 crc32 = new CRC32();
            while(read>-1){
                crc32.update(buffer, 0, read);
                read = data.read(buffer, 0, BUFFER_SIZE);
            }
            return crc32.getValue();
        }catch(Exception e){
            return -1L;
        }
    }


}
