/*
 * Helpers for the app's frame format and its key=value parameters. A frame is a text header,
 * optionally followed by a zero byte and a binary payload. Buildframe writes that layout, and
 * getHeader and getData split a received buffer back at the first zero byte. The getParam variants
 * find a value by splitting a header into tokens, and the numeric wrappers turn a missing or
 * unparsable value into 0. SplitFile cuts a buffer into length-prefixed blocks, and getBroadcast
 * finds the local subnet's broadcast address.
 */
package com.sylavia.smarthome;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CommUtils {


    /**
     * Splits on '&' or spaces and returns the trimmed text after the first '=' of the first token
     * whose space-free form starts with param plus '='. For example, "BLD_R_LOGIN OK=1 UID=42"
     * with "UID" gives "42". A value therefore cannot contain spaces, and a missing key yields "".
     */
    public static String getParam(String data, String param){
        String p[] =  data.split("(&)|( )");
        for (int k=0;k<p.length;k++) {
            if(p[k].replace(" ","").startsWith(param.trim()+"="))
                return (p[k].substring(p[k].indexOf("=")+1)).trim();
        }
        return "";
    }

    /**
     * Returns 0 both when the key is missing and when its value is not an integer, so a caller
     * cannot tell either case from a real 0.
     */
    public static int getParami(String data, String param) {
        String p =  getParam(data,param);
        if (p.equals("")) return 0;
        int result=0;
        try {
            result = Integer.parseInt(p);
        }catch (Exception e){
        }
        return result;
    }

    public static float getParamf(String data,String param){
        String p =  getParam(data,param);
        if (p.equals("")) return 0;
        float result=0;
        try {
            result = Float.parseFloat(p);
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Splits on '&' only, so a value may keep inner spaces: "A=x y&B=1" gives "x y" for A.
     */
    public static String getParam_v2(String data, String param){
        String p[] =  data.split("&");
        for (int k=0;k<p.length;k++) {
            if(p[k].replace(" ","").startsWith(param.trim()+"="))
                return (p[k].substring(p[k].indexOf("=")+1)).trim();
        }
        return "";
    }

    /**
     * Splits on '&' and '?', so a key right after a question mark is found: "cmd?ID=7&X=1" gives
     * "7" for ID.
     */
    public static String getParam_v3(String data, String param){
        String p[] =  data.split("(&)|(\\?)");
        for (int k=0;k<p.length;k++) {
            if(p[k].replace(" ","").startsWith(param.trim()+"="))
                return (p[k].substring(p[k].indexOf("=")+1)).trim();
        }
        return "";
    }

    /**
     * Returns only the text inside the first pair of parentheses of the value, matched
     * non-greedily, so "K=(a)(b)" gives "a". A matching token without parentheses is passed over,
     * and the search goes on to later tokens.
     */
    public static String getParam_v4(String data, String param){
        String p[] =  data.split("(&)|( )|(\\?)");
        for (int k=0;k<p.length;k++) {
            // Adjacent separators leave empty tokens, which are skipped here.
            if(!p[k].equals("")) {
                if (p[k].replace(" ", "").startsWith(param.trim() + "=")) {
                    String input = p[k].substring(p[k].indexOf("=") + 1).trim();
                    Pattern regex = Pattern.compile("\\((.*?)\\)");
                    Matcher regexMatcher = regex.matcher(input);
                    if (regexMatcher.find())
                        return regexMatcher.group(1);
                }
            }
        }
        return "";
    }


    /**
     * Integer form of getParam_v2, which gives 0 for a missing or non-integer value.
     */
    public static int getParami_v2(String data, String param){
        String p =  getParam_v2(data,param);
        if (p.equals("")) return 0;
        int result=0;
        try {
            result = Integer.parseInt(p);
        }catch (Exception e){
        }
        return result;
    }

    public static String getHeader(byte[] data){
        byte byteZero = 0;
        // Header ends at the first zero byte (or at the end of the data)
        int countBytes = data.length;
        for(int k=0;k<countBytes;k++){
            // Setting countBytes to k also ends the loop, so the cut falls at the first zero byte,
            // not the last.
            if (data[k] == byteZero) countBytes=k;
        }
        byte[] frame_array = new byte[countBytes];
        for (int k=0;k<countBytes;k++){
            frame_array[k]=data[k];
        }
        String frame="";
        try {
            frame = new String(frame_array, "UTF-8");
        }
        catch(Exception  e){
        }
        return frame;
    }

    public static  byte[] getData(byte[] dataBytes){
        byte byteZero = 0;
        // Data starts after the first zero byte
        int countBytes = dataBytes.length;
        for(int k=0;k<countBytes;k++){
            if (dataBytes[k] == byteZero) countBytes=k;
        }
        // One byte is left out for the zero separator. With no zero byte, countBytes equals the
        // length, size is -1, and an empty array is returned. For example, 'A','B',0,'x','y' gives
        // countBytes 2, size 2 and payload "xy".
        int size = (dataBytes.length-countBytes)-1;
        if (size < 0) return new byte[0];
        byte[] data_array = new byte[size];
        for (int k=0;k<data_array.length;k++){
            data_array[k]=dataBytes[countBytes+1+k];
        }
        return data_array;
    }

    public static  byte[] Buildframe(String commandLabel,String commandArgs) {
        return Buildframe(commandLabel,commandArgs.getBytes());
    }

    /**
     * Writes the label bytes, then a zero byte and the data, but only when data is non-empty.
     * Label "PING" with 3 data bytes makes 4+1+3 = 8 bytes. Null or empty data yields just the
     * label, which getData reads back as an empty payload.
     */
    public static byte[] Buildframe(String commandLabel, byte[] data) {
        byte bytePos[] = commandLabel.getBytes();
        int datalength = data!=null?data.length:0;
        byte[] frameBuild = new byte[datalength>0?(bytePos.length+datalength)+1:bytePos.length];
        int key=0;
        for (int i=0;i<bytePos.length;i++) {
            frameBuild[i+key]=bytePos[i];
        }
        if (datalength>0) {
            key++;
            frameBuild[bytePos.length] = (byte) 0;
            for (int i = 0; i < data.length; i++) {
                frameBuild[i + key + bytePos.length] = (byte) data[i];
            }
        }
        return frameBuild;
    }


    /**
     * Takes the interface bound to the local host address and returns its first broadcast address,
     * dropping the leading '/' of InetAddress.toString(). Falls back to the limited broadcast
     * address when none is found, and lets exceptions from the local host lookup propagate.
     */
    public static String getBroadcast() throws Exception {
        NetworkInterface nInterface = NetworkInterface.getByInetAddress(
                InetAddress.getLocalHost());
        InterfaceAddress iAddress[] = nInterface == null ? new InterfaceAddress[0] :
                nInterface.getInterfaceAddresses().toArray(new InterfaceAddress[0]);
        for (int k=0;k<iAddress.length;k++) {
            if (iAddress[k].getBroadcast() != null)
                return iAddress[k].getBroadcast().toString().substring(1);
        }
        return "255.255.255.255";
    }

    /**
     * Decodes as UTF-8 and returns "" if decoding throws.
     */
    public static String data2String(byte[] data) {
        String result ="";
        try{
            result = new String(data, "utf-8");
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Each block starts with a 4-byte big-endian length that counts those 4 bytes, so its payload
     * is size-4 bytes. The loop runs only while at least 4 bytes are left to read a length.
     */
    public static List<byte[]> SplitFile(byte[] buffer){

        List<byte[]> blocks = new ArrayList<>();
        int size;
        for (int k=0;k+3<buffer.length;){
            // 4-byte big-endian block length, including the length field itself
            size = ((((((buffer[k] & 0xFF) << 8) + (buffer[k+1] & 0xFF)) << 8) + (buffer[k+2] & 0xFF)) << 8) + (buffer[k+3] & 0xFF);
            // A block is kept only when 3 < size < 2048 and it fits in the rest of the buffer. For
            // example, 00 00 00 06 'A' 'B' gives size 6 and payload "AB".
            if (size > 3 & size < 2048 & size <= buffer.length - k) {
                byte[] block = new byte[size - 4];
                for (int b=0;b<block.length;b++) {
                    block[b] = buffer[k + b + 4];
                }
                blocks.add(block);
            }
            // A rejected positive size still advances by that size, skipping the block. A size of
            // zero or below (a first byte of 0x80 or more makes the int negative) advances one
            // byte, so the loop always moves forward.
            k += size<1?1:size;
        }
        return blocks;
    }
}
