/*
 * Pairs an audio source's name with its type code.
 */
package com.sylavia.smarthome;

class AudioSource {
    String Name;
    public int Type;

    public AudioSource(String name, int type)
    {
        Name = name;
        Type = type;
    }

}
