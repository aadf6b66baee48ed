/*
 * Writes bytes into a file at chosen offsets: the buffered stream writes through the same
 * descriptor as the RandomAccessFile, so both share one file position and every seek must flush
 * the buffer before moving.
 */
package com.download.internal.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomFileWriter implements SeekableWriter {

  private final RandomAccessFile file;
  private final FileDescriptor fd;
  private final BufferedOutputStream out;

  public RandomFileWriter(File file) throws IOException {
    this.file = new RandomAccessFile(file, "rw");
    this.fd = this.file.getFD();
    this.out = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
  }

  @Override public void flush() throws IOException {
    out.flush();
    // Syncing asks the system to push the written data to the storage device, beyond just emptying
    // the buffer.
    fd.sync();
  }

  @Override public void seek(long position) throws IOException {
    // Bytes still buffered belong before the move, so they are written at the old position first.
    out.flush();
    file.seek(position);
  }

  @Override public void write(byte[] buffer, int count) throws IOException {
    out.write(buffer, 0, count);
  }

  @Override public void close() throws IOException {
    out.close();
    file.close();
  }
}
