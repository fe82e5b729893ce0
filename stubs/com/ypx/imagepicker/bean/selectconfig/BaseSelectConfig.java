// Stand-in for ypx image picker's BaseSelectConfig (com.ypx.imagepicker.bean.selectconfig), which no
// Maven registry serves: the base of the pick settings.
package com.ypx.imagepicker.bean.selectconfig;

import java.io.Serializable;

public class BaseSelectConfig implements Serializable {
}
