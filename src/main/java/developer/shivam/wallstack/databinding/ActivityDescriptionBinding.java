/*
 * Binds a Wallpaper model's six text properties to six text views of the description layout and
 * exposes the layout's other views as fields. The constructor maps 16 views out of the inflated
 * tree, then invalidateAll schedules a first full rebind. setWallpaper and field-change callbacks
 * from the registered Wallpaper record what changed as bits in mDirtyFlags. executeBindings later
 * reads and clears those bits, re-reads only the properties whose masks match, and pushes them
 * into the views.
 */
package developer.shivam.wallstack.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.model.Wallpaper;

public class ActivityDescriptionBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 7 to 15 hold views that have ids but no
     * bound data, slots 1 to 6 hold the bound text views, and slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 7);
        sViewsWithIds.put(R.id.collapsing_toolbar, 8);
        sViewsWithIds.put(R.id.ivWallpaper, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.rlBottomBar, 11);
        sViewsWithIds.put(R.id.btnContainer, 12);
        sViewsWithIds.put(R.id.btnDownloadWallpaper, 13);
        sViewsWithIds.put(R.id.btnSetWallpaper, 14);
        sViewsWithIds.put(R.id.fabAddToFavourites, 15);
    }

    public final AppBarLayout appBarLayout;
    public final LinearLayout btnContainer;
    public final Button btnDownloadWallpaper;
    public final Button btnSetWallpaper;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final FloatingActionButton fabAddToFavourites;
    public final ImageView ivWallpaper;
    public final LinearLayout rlBottomBar;
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;
    public final TextView tvAddedOn;
    public final TextView tvCategory;
    public final TextView tvLicence;
    public final TextView tvName;
    public final TextView tvSourceLink;
    public final TextView tvSourceName;
    private Wallpaper wallpaper;

    /**
     * Bit 0x1 marks a new or wholly changed Wallpaper, 0x40 marks a full invalidation, and 0x2,
     * 0x4, 0x8, 0x10 and 0x20 each mark a single property. The starting value of -1 is overwritten
     * by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    public ActivityDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed locals. setWallpaper registers the Wallpaper as local 0,
        // and onFieldChange relies on that id.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[7];
        this.btnContainer = (LinearLayout) bindings[12];
        this.btnDownloadWallpaper = (Button) bindings[13];
        this.btnSetWallpaper = (Button) bindings[14];
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[8];
        this.fabAddToFavourites = (FloatingActionButton) bindings[15];
        this.ivWallpaper = (ImageView) bindings[9];
        this.rootView = (CoordinatorLayout) bindings[0];
        // Clears the tag on the root and on each bound text view once it has been found.
        this.rootView.setTag(null);
        this.tvAddedOn = (TextView) bindings[4];
        this.tvAddedOn.setTag(null);
        this.tvSourceName = (TextView) bindings[5];
        this.tvSourceName.setTag(null);
        this.tvSourceLink = (TextView) bindings[6];
        this.tvSourceLink.setTag(null);
        this.rlBottomBar = (LinearLayout) bindings[11];
        this.toolbar = (Toolbar) bindings[10];
        this.tvCategory = (TextView) bindings[2];
        this.tvCategory.setTag(null);
        this.tvLicence = (TextView) bindings[3];
        this.tvLicence.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityDescriptionBinding bind(View view, DataBindingComponent component) {
        // The tag must match the layout this class was built for. Any other tag, including null,
        // throws instead of casting the wrong views.
        if (!"layout/activity_description_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDescriptionBinding(component, view);
    }

    /**
     * Maps each property id reported by the Wallpaper to its own dirty bit. An id with no case,
     * such as 3, returns false and schedules nothing. For example, id 2 sets 0x4, and of the view
     * masks only 0x45 contains that bit, so only tvCategory is refreshed.
     */
    private boolean onWallpaperChanged(Wallpaper object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 1: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 2: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 4: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        // Moves the change listener to the new object under local id 0, so property changes on the
        // old object no longer mark this binding dirty.
        updateRegistration(0, wallpaper);
        this.wallpaper = wallpaper;
        synchronized (this) {
            // Bit 0x1 is in every view mask, so a new Wallpaper refreshes all six text views; a
            // null one gives each of them null text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 8 is the wallpaper variable, as setWallpaper's notifyPropertyChanged(8) says.
        if (variableId == 8) {
            setWallpaper((Wallpaper) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onWallpaperChanged((Wallpaper) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A change that arrives while the views
        // are being updated then sets fresh bits and is handled by a later pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String wallpaperAddedOn = null;
        String wallpaperCategory = null;
        Wallpaper wallpaper = this.wallpaper;
        String wallpaperSourceLink = null;
        String wallpaperName = null;
        String wallpaperSourceName = null;
        String wallpaperLicence = null;

        // 0x7f covers every bit in use. Each inner mask is 0x40 plus 0x1 plus one property's own
        // bit; for example, 0x51 is the mask for addedOn, whose bit is 0x10.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.addedOn
                    wallpaperAddedOn = wallpaper.getAddedOn();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.category
                    wallpaperCategory = wallpaper.getCategory();
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.sourceLink
                    wallpaperSourceLink = wallpaper.getSourceLink();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.name
                    wallpaperName = wallpaper.getName();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.sourceName
                    wallpaperSourceName = wallpaper.getSourceName();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                if (wallpaper != null) {
                    // read wallpaper.licence
                    wallpaperLicence = wallpaper.getLicence();
                }
            }
        }
        // A view is written only when its bit is set. A property left unread stays null, but its
        // view is skipped as well, so that null is never applied.
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.tvAddedOn, wallpaperAddedOn);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.tvSourceName, wallpaperSourceName);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // sourceLink has no bit of its own in onWallpaperChanged. Its mask 0x41 therefore
            // matches only a new Wallpaper or invalidateAll.
            TextViewBindingAdapter.setText(this.tvSourceLink, wallpaperSourceLink);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.tvCategory, wallpaperCategory);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.tvLicence, wallpaperLicence);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            TextViewBindingAdapter.setText(this.tvName, wallpaperName);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a rebind is still owed.
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns the value instead of OR-ing it in, since 0x40 alone already matches every
            // mask.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
