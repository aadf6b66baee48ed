/*
 * Contract for writing byte runs at movable file positions, with flush and close.
 */
package com.download.internal.io;

import java.io.IOException;

public interface SeekableWriter {
  void flush() throws IOException;

  void seek(long position) throws IOException;

  void write(byte[] buffer, int count) throws IOException;

  void close() throws IOException;
}
