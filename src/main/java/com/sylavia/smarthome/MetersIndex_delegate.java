/*
 * Callback interface passing a bar number together with a list of MetersValue entries.
 */
package com.sylavia.smarthome;

import java.util.List;

interface MetersIndex_delegate {
    void OnClick_IdBar(int barnum, List<MetersValue> mval);
}
