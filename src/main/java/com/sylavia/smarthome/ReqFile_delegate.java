/*
 * Callback fired when a requested file has arrived, giving its local directory and file name.
 */
package com.sylavia.smarthome;

interface  ReqFile_delegate
{
    public void ReqFile_Completed(String local_dir, String fileName);

}
