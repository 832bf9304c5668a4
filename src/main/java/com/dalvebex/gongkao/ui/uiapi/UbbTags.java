/*
 * Maps bracket-style markup tag names to integer codes and back, and sorts codes into inline and
 * text-block kinds. name2code reads the window of a CharBuffer between start and end and compares
 * it with the name constants. code2name gives the name for a code, and begin and end wrap that
 * name as an opening or closing tag. Each tag has its own code from 0 to 15, and NULL marks a name
 * that matched nothing.
 */
package com.dalvebex.gongkao.ui.uiapi;

public class UbbTags{

    public static final int B =  0;
    public static final String  B_NAME = "b";
    public static final int I =  1;
    public static final String  I_NAME = "i";
    public static final int U =  2;
    public static final String  U_NAME = "u";
    public static final int URL =  3;
    public static final String  URL_NAME = "url";
    public static final int IMG = 4;
    public static final String IMG_NAME = "img";
    public static final int TEX = 5; //latex
    public static final String TEX_NAME = "tex";
    public static final int SIZE  = 6;
    public static final String SIZE_NAME  = "size";
    public static final int COLOR  = 7;
    public static final String COLOR_NAME  = "color";
    public static final int UL  = 8;
    public static final String UL_NAME  = "ul";
    public static final int OL  = 9;
    public static final String OL_NAME  = "ol";
    public static final int LI  = 10;
    public static final String LI_NAME  = "li";
    public static final int P   = 11;
    public static final String P_NAME   = "p";
    public static final int BR   = 12;
    public static final String BR_NAME   = "br";
    public static final int ICON = 13;
    public static final String ICON_NAME  =  "icon";
    public static final int LABEL = 14;
    public static final String LABEL_NAME = "label";
    public static final int EM = 15;
    public static final String EM_NAME = "em";
    /**
     * Returned by name2code when no name matches; code2name turns it into the empty string.
     */
    public static final int NULL = -1;
    

    public static String code2name(int code){
        // Any code without a case below, such as NULL, TEX or BR, keeps this empty string.
        String ret = "";
        switch(code){
        case B:
            ret = B_NAME;
            break;
        case U:
            ret = U_NAME;
            break;
        case I:
            ret = I_NAME;
            break;
        case URL:
            ret = URL_NAME;
            break;
        case IMG:
            ret = IMG_NAME;
            break;
        case COLOR:
            ret = COLOR_NAME;
            break;
        case SIZE:
            ret = SIZE_NAME;
            break;
        case UL:
            ret = UL_NAME;
            break;
        case LI:
            ret = LI_NAME;
            break;
        case OL:
            ret = OL_NAME;
            break;
        case EM:
            ret = EM_NAME;
            break;
        case P:
            ret = P_NAME;
            break;
        case ICON:
            ret = ICON_NAME;
            break;
        case LABEL:
            ret = LABEL_NAME;
            break;
        }

        return ret;
    }


    /**
     * For example begin(B) gives "[b]", and a code with no name gives "[]".
     */
    public static String begin(int code){
        return "[" + code2name(code) + "]";
    }
    public static String end(int code){
        // For example end(COLOR) gives "[/color]".
        return "[/" + code2name(code) + "]";
    }

    /**
     * Every code except UL, OL, LI, P and NULL counts as inline.
     */
    public static boolean isInline(int code){
        return code == B ||
        code == I ||
        code == U ||
        code == EM ||
        code == URL ||
        code == IMG ||
        code == SIZE ||
        code == COLOR || 
        code == ICON || 
        code == LABEL ||
        code == BR ||
        code == TEX;
    }
    
    /**
     * P and LI are the only text-block codes; UL and OL are neither inline nor text-block.
     */
    public static boolean isTextBlock(int code){
        return false || code == P || code == LI;
    }

    /**
     * Dispatches on the window length first. Names of length 1 are b, i, u and p; a name of
     * length 0 falls through to NULL.
     */
    public static int name2code(CharBuffer buf){
       // Only the characters from start up to end are examined, so the buffer can hold a name
       // inside a larger shared array.
       int code = NULL;
       char[] arr = buf.data;
       int beg = buf.start;
       int end = buf.end;

       // equalsIgnoreCase lowercases each buffer character and compares it with the name, so "B"
       // and "b" both give B; every name passed here is lowercase.
       if(end - beg == 1){
           if(buf.equalsIgnoreCase(B_NAME)){
              code = B;
           }else if(buf.equalsIgnoreCase(I_NAME)){
              code = I;
           }else if(buf.equalsIgnoreCase(U_NAME)){
              code = U;
           }else if(buf.equalsIgnoreCase(P_NAME)){
              code = P;
           }
       }else if(end - beg == 2){
           // These three names are matched as exact lowercase characters, so a window holding "UL"
           // misses here, also fails the em and br checks, and yields NULL.
           if(arr[beg] == 'u' && arr[beg + 1] == 'l'){
              code = UL;
           }else if(arr[beg] == 'o' && arr[beg + 1] == 'l'){
              code = OL;
           }else if(arr[beg] == 'l' && arr[beg + 1] == 'i'){
              code = LI;
           }else if(buf.equalsIgnoreCase(EM_NAME)){
              code = EM;
           }else if(buf.equalsIgnoreCase(BR_NAME)){
              code = BR;
           }
       }else if(end - beg == 3){
           // Example: a window holding "IMG" has length 3, fails URL_NAME and matches IMG_NAME,
           // returning 4.
           if(buf.equalsIgnoreCase(URL_NAME)){
              code = URL;
           }else if(buf.equalsIgnoreCase(IMG_NAME)){
              code = IMG;
           }else if(buf.equalsIgnoreCase(TEX_NAME)){
              code = TEX;
           }
       }else if(end - beg == 4){
           if(buf.equalsIgnoreCase(SIZE_NAME)){
              code = SIZE;
           }else if(buf.equalsIgnoreCase(ICON_NAME)){
              code = ICON;
           }
       }else if(end - beg == 5){
           if(buf.equalsIgnoreCase(COLOR_NAME)){
              code = COLOR;
           }else if(buf.equalsIgnoreCase(LABEL_NAME)){
              code = LABEL;
           }
       }

       // A window longer than five characters, or one where end does not come after start, leaves
       // NULL.
       return code;
    }
}
