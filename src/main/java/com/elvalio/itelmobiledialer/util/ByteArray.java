package com.elvalio.itelmobiledialer.util;

/**
 * A byte buffer holding a packet: the data is arr[offset .. offset + length)
 */
public final class ByteArray {
    public byte[] arr;
    public int offset;
    public int length;

    public ByteArray() {
        this(2000);
    }

    public ByteArray(int capacity) {
        this.arr = new byte[capacity];
        this.offset = 0;
        this.length = 0;
    }

    public ByteArray(String text) {
        this.arr = text.getBytes();
        this.offset = 0;
        this.length = this.arr.length;
    }

    public final void reset() {
        this.offset = 0;
        this.length = 0;
    }

    public final boolean isEmpty() {
        return this.length == 0;
    }

    // makes this a copy of the data of the given array, starting at offset 0
    public final void copy(ByteArray other) {
        this.offset = 0;
        this.length = 0;
        ensureCapacity(other.length);
        System.arraycopy(other.arr, other.offset, this.arr, 0, other.length);
        this.length = other.length;
    }

    public final ByteArray appendByte(int b) {
        ensureCapacity(this.length + 1);
        this.arr[this.offset + this.length] = (byte) b;
        ++this.length;
        return this;
    }

    public final ByteArray append(ByteArray other) {
        ensureCapacity(this.length + other.length);
        System.arraycopy(other.arr, other.offset, this.arr, this.offset + this.length, other.length);
        this.length += other.length;
        return this;
    }

    // puts the data of the given array in front of this one's
    public final ByteArray prepend(ByteArray other) {
        if (this.offset >= other.length) {
            this.offset -= other.length;
        } else {
            ensureCapacity(this.length + other.length);
            System.arraycopy(this.arr, this.offset, this.arr, other.length, this.length);
            this.offset = 0;
        }
        System.arraycopy(other.arr, other.offset, this.arr, this.offset, other.length);
        this.length += other.length;
        return this;
    }

    // grows the array so that it holds size bytes after the offset
    private void ensureCapacity(int size) {
        if (this.offset + size > this.arr.length) {
            byte[] bigger = new byte[Math.max(this.offset + size, this.arr.length * 2)];
            System.arraycopy(this.arr, 0, bigger, 0, this.offset + this.length);
            this.arr = bigger;
        }
    }
}
