/*
 * Callback that reports an air-conditioner change as a parameter id, an index and the new state.
 */
package com.sylavia.smarthome;

interface AC_Delegate {
    void AC_Changed(int ParamId, int Index, AC_Class acInfo);
}
