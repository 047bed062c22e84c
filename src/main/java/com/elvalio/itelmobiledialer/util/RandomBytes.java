package com.elvalio.itelmobiledialer.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class RandomBytes {
    private static final Random random = new Random();

    private RandomBytes() {
    }

    // a random int that is never negative
    public static int randomInt() {
        return random.nextInt() & 0x7FFFFFFF;
    }

    public static int nextInt() {
        return random.nextInt();
    }

    public static byte nextByte() {
        return (byte) random.nextInt();
    }

    // writes length bytes of data, from offset on, to the private file of the given name
    public static void writeFile(Context context, String name, byte[] data, int offset, int length) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
