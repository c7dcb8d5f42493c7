/*
 * Plain record with an ID, Name, Status, Temp, ExpTemp, Warning, Type and Rooms array. findById
 * searches linearly and returns the first match or null. compareTo orders entries by Name using
 * case-sensitive String order.
 */
package com.sylavia.smarthome;

import java.util.List;

class ConfortClass implements  Comparable<ConfortClass>{
    int ID=0;
    String Name="";
    int Status =0;
    int Temp = 0;
    int ExpTemp = 0;
    int Warning = 0;
    int Type = 0;
    int[] Rooms = {};

    public static ConfortClass findById(List<ConfortClass> array,int ID){
        for(int i = 0; i < array.size();i++) {
            if (array.get(i).ID == ID) return array.get(i);
        }
        return null;
    }


    @Override
    public int compareTo(ConfortClass x) {
        return this.Name.compareTo(x.Name);
    }
}
