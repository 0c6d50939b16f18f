package android.databinding;

import android.view.View;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.databinding.ActivityDescriptionBinding;

/**
 * Data binding's generated mapper, written by hand: DataBindingUtil asks it for the binding of a
 * layout. activity_description is the app's only binding layout.
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_description) {
            return ActivityDescriptionBinding.bind(view, bindingComponent);
        }
        return null;
    }
}
