/*
 * Holds two fully qualified class names as arrays of character codes rather than as strings.
 * Nothing in this class turns them back into text, so whichever code reads them must build the
 * name itself.
 */
package com.belsanex.cn.ganga.offline.ruyou.constants;

// Fully qualified adapter class names, stored as bytes
public final class AdapterClassNames {
    /**
     * The array is public and, like every Java array, its elements can be changed at run time even
     * though the field is final.
     */
    public static final byte[] channelAdapterName = {99, 111, 109, 46, 115, 110, 111, 119, 102, 105,
            115, 104, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110,
            101, 46, 114, 117, 121, 111, 117, 46, 115, 116, 117, 98, 46, 83, 70, 67, 104, 97,
            110, 110, 101, 108, 65, 100, 97, 112, 116, 101, 114};

    public static final byte[] expandAdapterName = {99, 111, 109, 46, 115, 110, 111, 119, 102, 105,
            115, 104, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110,
            101, 46, 114, 117, 121, 111, 117, 46, 115, 116, 117, 98, 46, 83, 70, 69, 120, 112, 97, 110, 100, 65, 100,
            97, 112, 116, 101, 114};

}
