/*
 * Declares one close operation for holders that can be closed by their owner.
 */
package com.sylavia.smarthome;

public interface ViewHolder
{
  void close();
}
