/*
 * Holds one song or folder entry for the song lists, plus a helper that cuts a byte buffer into
 * lines ending in CR LF.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class SongClass {
    int ID;
    byte[] Filename;
    String Name;
    int Selected;
    int isDir;
    int selectedTime=0;
    public SongClass()
    {
        Selected = 0;
    }
    public SongClass(int x)
    {
        Selected = x;
    }

    List<byte[]> split(byte[] b)          //Función para separar en bloques los mensajes de los u8 buffer
    {
        int ini=0;
        int c = 0;
        List<byte[]> test = new ArrayList<byte[]>();
        byte[] d;
        // The loop stops one byte early so b[c+1] stays in range. For example, ab CR LF cd CR LF
        // gives ab and cd; bytes after the last CR LF are not returned.
        for(c=0;c<(b.length-1);c++)
        {
            if(b[c]==13)
            {
                if(b[c+1]==10){
                    d=new byte[c-ini];
                    for(int i=0;i<d.length;i++)
                    {
                        d[i]=b[ini+i];
                    }
                    test.add(d);
                    ini+=d.length+2;  //+2 para no cojer los caracteres de salto de linea
                }
            }
        }
        return test;
    }

    void SongClass(byte[] name)
    {
        Filename = name;
        String s = new String(Filename);
        // Name starts at the first '/', keeping it, or at the start when there is none.
        int aux = s.indexOf("/");
        if(aux<0) aux=0;
        Name = s.substring(aux).replace("", ".mp3").replace("","%20")
                .replace("","%2E");
    }
}
