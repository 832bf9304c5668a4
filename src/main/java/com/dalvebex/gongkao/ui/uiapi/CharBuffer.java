package com.dalvebex.gongkao.ui.uiapi;

/**
 * A mutable window [start, end) over data. Instances can be chained through next.
 */
public class CharBuffer
{
    
    /**
     * A reference to the next character buffer. This is useful to link
     * character buffers. The end of the link is indicated by a <code>null</code> value.
     */
    CharBuffer next = null;

    /**
     * The character array
     */
    char[] data;

    /**
     * The start position of the string. All characters before this position
     * will be ignored.
     */
    int start;

    /**
     * The end position of the string. All characters after this position
     * will be ignored.
     */
    int end;

    CharBuffer()
    {
    }

    CharBuffer(int capacity)
    {
        data = new char[capacity];
        this.start = 0;
        this.end = 0;
        
    }
    
    /**
     * Creates a buffer which reuses an existing array. Note that the data
     * buffer remains shared between this instance and the caller.
     * 
     * @param data
     * @param start
     * @param end
     */
    CharBuffer(char[] data, int start, int end)
    {
        this.data = data;
        this.start = start;
        this.end = end;
        
    }

    /**
     * Appends a character to the character array.
     * The array will be resized and copied if the capacity is not sufficient.
     * 
     * @param c
     */
    void append(char c)
    {
        if (end == data.length)
            ensureCapacity(data.length * 2);
        // Writes at end, then advances it. start is unchanged.
        data[end++] = c; // note the ++ here
    }

    /**
     * Only the indices are reset. The array and its capacity are kept.
     */
    void clear()
    {
        this.start = 0;
        this.end = 0;
        
    }

    /**
     * Ensures at least the given capacity of the string buffer. If the
     * currently allocated array is not large enough, a new array with the
     * requested size will be allocated and the contents will be copied.
     * 
     * @param capacity
     */
    void ensureCapacity(int capacity)
    {
        if (data.length < capacity)
        {
            char[] nc = new char[capacity];
            // Only the live window is copied, so the buffer is also compacted to start at 0. For
            // example, start 2 and end 5 become start 0 and end 3.
            System.arraycopy(data, start, nc, 0, end - start);
            end -= start;
            start = 0;
            data = nc;
        }
    }

    /**
     * Only the buffer side is lowercased, so name must already be lowercase. A buffer holding "Br"
     * matches "br", but "br" never matches "BR".
     */
    public boolean equalsIgnoreCase(String name)
    {
       boolean ret = false;
       if(end - start == name.length()){
        int L = name.length();
        ret = true;
        for(int i = 0; i < L; ++i){
            int c1 = (int)name.charAt(i);
            int c2 = (int)data[start + i];
            if(Character.toLowerCase(c2) != c1){
                ret = false;
                break;
            }
        }
       }
       return ret;
    }

    public String toString()
    {
       String ret;
       int L = end - start;
       // An empty or inverted window (end <= start) yields "".
       if(L <= 0)
         ret = "";
       else
         ret = new String(data, start, end - start);
       
       return ret;
    }
}
