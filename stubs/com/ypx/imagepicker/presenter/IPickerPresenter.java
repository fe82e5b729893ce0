// Stand-in for ypx image picker's IPickerPresenter (com.ypx.imagepicker.presenter), which no Maven
// registry serves: the app's picker look. The stand-in picker uses Android's own picker and camera
// screens, so it asks the presenter for nothing.
package com.ypx.imagepicker.presenter;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
}
