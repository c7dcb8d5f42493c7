/*
 * Holds one scene item: the output it targets and the values sent to it, with a delay, an order
 * and a delete flag. Sorting goes by Name.
 */
package com.sylavia.smarthome;

class SceneItemClass implements Comparable<SceneItemClass>{
    @Override
    public int compareTo(SceneItemClass o) {
        // Case-sensitive comparison on Name, which starts out empty rather than null.
        return Name.compareTo(o.Name);
    }

    String Name="";
    String RoomName="";
    String IDRadioS="";
    String NameRadio="";
    int ID=0;
    int LID=0;
    int RoomID=0;
    int Type=0;
    int Value=0;
    int Color=0;
    int Bright=0;
    int Freq=0;
    int Channel=0;
    int Command=0;
    int Temp=0;
    int Mode=0;
    int Fan=0;
    int Swing=0;
    int Aux1=0;
    int Aux2=0;
    int Delay=0;
    int Timer_Off=0;
    int Order=0;
    int icon=0;
    int Delete=0;
}
