package com.ixdaria.ani.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides a Piped InputStream and OutputStream.
 * It uses a circular queue of buffers (4 by default) and 'notifyAll(), wait(timeout)'
 * synchronize mechanism.
 */
public class FastPipedOutputStream extends OutputStream
{
	public static final int DEFAULT_BUFFER_SIZE = 32768;

	public static final int DEFAULT_WINDOWS_SIZE = 4;

	private volatile boolean inputClosed = false;

	private volatile boolean outputClosed = false;

	private volatile byte[][] buffers;

	private volatile int[] offsets;

	private volatile int[] lengths;

	
	private volatile IOException ioException=null;

	private int windowCount;

	private int bufferSize;

	private int writeIndex = 0;

	private int readIndex = 0;

	public FastPipedOutputStream()
	{
		this(DEFAULT_BUFFER_SIZE, DEFAULT_WINDOWS_SIZE);
	}

	/**
	 * windowCount must be a power of two, because indexes wrap with & (windowCount - 1). With 4
	 * the mask is 3, so slot 3 wraps to 0. All buffers are allocated up front, which is 4 x 32768
	 * = 131072 bytes by default.
	 */
	public FastPipedOutputStream(int bufferSize, int windowCount)
	{
		this.bufferSize = bufferSize;
		this.windowCount = windowCount;

		buffers = new byte[windowCount][bufferSize];
		lengths = new int[windowCount];
		offsets = new int[windowCount];

		// A slot is free when both values are -1, filling when the length is at least 0 and the
		// offset is -1, and readable once the offset is at least 0.
		for (int i = 0; i < windowCount; i++)
		{
			offsets[i] = -1; // -1 for NULL
			lengths[i] = -1; // -1 for NULL
		}

	}

	public void write(int b) throws IOException
	{
		// Each single byte allocates an array and takes the monitor.
		byte[] buffer = new byte[1];
		buffer[0] = (byte) b;
		write(buffer, 0, 1);
	}

	public synchronized void write(byte[] buffer, int offset, int length) throws IOException
	{
		try
		{
			while ((ioException==null) &&!outputClosed &&!inputClosed &&offsets[writeIndex] != -1 && lengths[writeIndex] != -1)
			{
				// Waits while the current slot is still readable. The timeout re-checks the loop
				// condition even if a notify is missed.
				wait(15000); // 15 seconds interval
			}

			if (outputClosed)
			{
				throw new IOException("[FastPipedOutputStream.write] FastPipedOutputStream has been closed already.");
			}
			else if (ioException!=null)
			{
				throw ioException;
			}
			else if (inputClosed)
			{
				throw new IOException("[FastPipedOutputStream.write] FastPipedOutputStream.is has been closed already.");
			}

			// buffers[writeIndex] is a free slot for writing data
			if (lengths[writeIndex] == -1)
			{
				lengths[writeIndex] = 0;
			}

			int freeSpace = bufferSize - lengths[writeIndex];

			// A slot is published only when a write overflows it. Writing exactly 32768 bytes
			// fills the slot but leaves it unreadable until the next write, whose freeSpace is 0,
			// or until close.
			if (length <= freeSpace)
			{
				System.arraycopy(buffer, offset, buffers[writeIndex], lengths[writeIndex], length);
				lengths[writeIndex] += length;
			}
			else
			{
				System.arraycopy(buffer, offset, buffers[writeIndex], lengths[writeIndex], freeSpace);
				lengths[writeIndex] += freeSpace;
				offsets[writeIndex] = 0; // activate this slot
				offsets = offsets;

				// writeIndex to next slot
				writeIndex = (writeIndex + 1) & (windowCount - 1);

				notifyAll(); // notify those blocked threads for read data

				// The recursion holds the reentrant monitor, and wait still releases it. Its depth
				// grows with length / bufferSize.
				write(buffer, offset + freeSpace, length - freeSpace);
			}
		}
		catch (Exception e)
		{
			// Every failure, a write after close included, is stored here and wakes waiters, so
			// later reads and writes on either end throw it even if data remains.
			ioException= new IOException("[FastPipedOutputStream.write] FastPipedOutputStream has error '"+e.getMessage()+"'");
			notifyAll();
			throw ioException;
		}
	}

	public synchronized void close() throws IOException
	{
		if (outputClosed)
		{
			return; // already closed
		}

		// Publishes the partly filled slot so the reader gets the tail before EOF. A slot with no
		// data stays unpublished, so the reader gets EOF.
		if (offsets[writeIndex] == -1 && lengths[writeIndex] > 0)
		{
			offsets[writeIndex] = 0;
			offsets = offsets;
		}
		outputClosed = true;

		if (inputClosed)
		{
			// both ends closed, release the buffers
			buffers = null;
			lengths = null;
			offsets = null;
		}

		notifyAll();
	}

	// --------------------------------
	// PipedInputStream implementation
	// --------------------------------
	private InputStream pipedInputStream = new InputStream()
	{
		public int read() throws IOException
		{
			byte[] buffer = new byte[1];
			if (read(buffer, 0, 1) == -1)
			{
				return -1;
			}

			return buffer[0] & 0xff;
		}

		public int read(byte[] buffer, int offset, int length) throws IOException
		{
			try
			{
				if (inputClosed)
				{
					throw new IOException("[FastPipedOutputStream.is.read] FastPipedOutputStream.is has been closed already.");
				}

				// Reads are not synchronized as a whole. Only the wait and the slot release take
				// the monitor.
				while ((ioException==null)&&offsets[readIndex] == -1)
				{
					if (inputClosed)
					{
						throw new IOException("[FastPipedOutputStream.is.read] FastPipedOutputStream.is has been closed already.");
					}

					try
					{
						synchronized (FastPipedOutputStream.this)
						{
							if (outputClosed)
							{
								// EOF is returned only once the current slot is empty and output
								// is closed, so all published data is read first.
								return -1; // EOF reached
							}
							FastPipedOutputStream.this.wait(15000); // 15 seconds interval
						}
					}
					catch (InterruptedException ex)
					{
						throw new IOException("[FastPipedOutputStream.is.read] FastPipedOutputStream.is has been interrupted. Error=" + ex.getMessage());
					}
				}

				if (ioException!=null)
				{
					throw ioException;
				}
				
				int actualLength;

				// buffers[readIndex] has valid data to read
				int amount = Math.min(bufferSize, length);

				if (amount <= lengths[readIndex])
				{
					System.arraycopy(buffers[readIndex], offsets[readIndex], buffer, offset, amount);
					actualLength = amount;

					offsets[readIndex] += amount;
					// Assigning the volatile field to itself is a volatile write, so the element
					// update before it becomes visible to a thread that next reads the field.
					offsets = offsets;

					lengths[readIndex] -= amount;
					lengths = lengths;
				}
				else
				{
					amount = Math.min(bufferSize, lengths[readIndex]);
					System.arraycopy(buffers[readIndex], offsets[readIndex], buffer, offset, amount);
					actualLength = amount;
					lengths[readIndex] = 0;
					lengths = lengths;
				}

				// Once a slot is drained, it is freed and the writer is woken to refill it.
				if (lengths[readIndex] == 0)
				{
					// release the slot
					synchronized (FastPipedOutputStream.this)
					{
						offsets[readIndex] = -1;
						offsets = offsets;
						lengths[readIndex] = -1;
						lengths = lengths;

						// readIndex to next slot
						readIndex = (readIndex + 1) & (windowCount - 1);

						FastPipedOutputStream.this.notifyAll(); // notify those
																// blocked
																// threads for
																// writing data
					}
				}

				return actualLength;

			}
			catch (Exception e)
			{
				String msg = "[FastPipedOutputStream.is.read] FastPipedOutputStream.is has error. Class='" + e.getClass().getName() + "' " + " Message='" + e.getMessage() + "'";
				ioException = new IOException(msg);
				ioException.initCause(e);
				synchronized (FastPipedOutputStream.this)
				{
					FastPipedOutputStream.this.notifyAll();
				}
				throw ioException;
			}
		}

		public void close() throws IOException
		{
			// Wakes a writer blocked on a full pipe, so that its write fails at once.
			inputClosed = true;
			synchronized (FastPipedOutputStream.this)
			{
				FastPipedOutputStream.this.notifyAll();
			}
			if (outputClosed)
			{
				// both ends closed, release the buffers
				buffers = null;
				lengths = null;
				offsets = null;
			}
		}

	};

	public InputStream getPipedInputStream()
	{
		return pipedInputStream;
	}
	
	public void setIOException(IOException ex)
	{
		// Waiting threads are not notified, so they notice this only when their 15-second wait
		// times out.
		this.ioException=ex;
	}

}
