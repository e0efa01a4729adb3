package com.ixdaria.ars;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the attribute file that goes with a restored data file: the backup header of that file.
 */
public class AttributeFileWriter
{
    private final File file;
    private final File attributeFile;
    private final int bufferSize;
    private byte[] header;

    /**
     * @param file the data file the attributes belong to
     * @param attributeFile the file to write
     * @param bufferSize the write buffer size
     * @param header the header to write, or null until setHeader is called
     */
    public AttributeFileWriter(File file, File attributeFile, int bufferSize, byte[] header)
    {
        this.file = file;
        this.attributeFile = attributeFile;
        this.bufferSize = bufferSize;
        this.header = header;
    }

    public void setHeader(byte[] header)
    {
        this.header = header;
    }

    public void save() throws IOException
    {
        if (header == null)
            throw new IOException("No header to write for " + file);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(attributeFile, false), bufferSize);
        try
        {
            out.write(header);
        }
        finally
        {
            out.close();
        }
    }
}
