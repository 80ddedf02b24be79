/*
 * Two-way data binding for a notification settings screen driven by a UserProfileViewModel. Each
 * of five LiveData values from the view model owns a dirty bit: a change reaches onFieldChange,
 * sets that bit, and the library then runs executeBindings. That pass re-reads only the values
 * whose masks match and pushes them into three switches, several detail views and the first
 * button. In the other direction, three InverseBindingListeners attached on the initial pass copy
 * each switch's checked state back into its LiveData. executeBindings snapshots and clears the
 * dirty flags in one locked step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import ch.belvivo.emil.R;
import ch.belvivo.emil.viewmodel.UserProfileViewModel;

import com.google.android.material.button.MaterialButton;

import ui.Navigation2;

public final class NotificationSettingsBindingImpl extends SettingsBinding  {
    // Bit 0: nameInput, 1: showDetails, 2: phoneInput, 3: hasChanges, 4: newsletterInput,
    // 5: view model, 6: initial binding of all views.
    public long mDirtyFlags;
    /**
     * These fields are views the base class does not hold; the constructor takes them from fixed
     * slots of the bindings array and clears their tags.
     */
    public final TextView promotionsSubtitle;
    public final TextView productsSubtitle;
    public final ConstraintLayout promotionsLayout;
    public final View productsDivider;
    public final View dividerView;
    public final ConstraintLayout productsLayout;
    /**
     * The three listeners pair switchFirst with newsletterInput, switchSecond with phoneInput and
     * switchThird with nameInput; executeBindings attaches them only when bit 6 is set.
     */
    public final InverseBindingListener newsletterListener;
    public final InverseBindingListener promotionsListener;
    public final InverseBindingListener productsListener;

    /**
     * Slots 12 to 18 are views found by id; only changeOverlay at 18 is passed on, and the rest
     * are merely type-checked in mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static { sViewsWithIds.put(R.id.newsletterTitle, 12);
        sViewsWithIds.put(R.id.newsletterMessage, 13);
        sViewsWithIds.put(R.id.promotionsTitle, 14);
        sViewsWithIds.put(R.id.promotionsDescription, 15);
        sViewsWithIds.put(R.id.productsTitle, 16);
        sViewsWithIds.put(R.id.productsDescription, 17);
        sViewsWithIds.put(R.id.changeOverlay, 18); }

    public NotificationSettingsBindingImpl(DataBindingComponent bindingComponent, View root) { this(bindingComponent, root, mapBindings(root)); }

    private NotificationSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 18 (changeOverlay) goes to the base class as a FrameLayout, together with the
        // switches from slots 1, 9 and 6 and the buttons from slots 11 and 4.
        super(bindingComponent, root
                , (FrameLayout) bindings[18]
                , (SwitchCompat) bindings[1]
                , (SwitchCompat) bindings[9]
                , (SwitchCompat) bindings[6]
                , (MaterialButton) bindings[11]
                , (MaterialButton) bindings[4]
        );
        // Runs when switchFirst is toggled: it reads the checked state at that moment and stores
        // it into newsletterInput, doing nothing if the view model or that LiveData is null;
        // variableSet is always true, so only the null checks decide.
        this.newsletterListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean callbackArg_0 = switchFirst.isChecked();
                UserProfileViewModel viewModel = NotificationSettingsBindingImpl.this.viewModel;
                boolean variableSet = true;
                if ((viewModel != null ? variableSet : false)) {
                    androidx.lifecycle.MutableLiveData<Boolean> newsletterInput = viewModel.getNewsletterInput();
                    if ((newsletterInput == null ? false : variableSet)) {
                        // setValue notifies this binding's observer on newsletterInput, which sets
                        // bit 4 and leads to a rebind.
                        newsletterInput.setValue(callbackArg_0);
                    }
                }
            }
        };
        this.promotionsListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean callbackArg_0 = switchSecond.isChecked();
                UserProfileViewModel viewModel = NotificationSettingsBindingImpl.this.viewModel;
                boolean variableSet = true;
                if ((viewModel != null ? variableSet : false)) {
                    // Same pattern as the newsletter listener, but the target is phoneInput.
                    androidx.lifecycle.MutableLiveData<Boolean> phoneInput = viewModel.getPhoneInput();
                    if ((phoneInput == null ? false : variableSet)) {
                        phoneInput.setValue(callbackArg_0);
                    }
                }
            }
        };
        this.productsListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean callbackArg_0 = switchThird.isChecked();
                UserProfileViewModel viewModel = NotificationSettingsBindingImpl.this.viewModel;
                boolean variableSet = true;
                if ((viewModel != null ? variableSet : false)) {
                    // The third switch's state goes to nameInput, which executeBindings tracks
                    // under bit 0.
                    androidx.lifecycle.MutableLiveData<Boolean> nameInput = viewModel.getNameInput();
                    if ((nameInput == null ? false : variableSet)) {
                        nameInput.setValue(callbackArg_0);
                    }
                }
            }
        };
        // All bits are set while the constructor runs, so hasPendingBindings stays true until the
        // flags are narrowed to 0x40 below.
        mDirtyFlags = -1L;
        this.switchFirst.setTag(null);
        final java.lang.Object bindings1 = bindings[0];
        // Slot 0 is the root FrameLayout; no field here keeps it, so only its tag is cleared.
        final android.widget.FrameLayout variable = (android.widget.FrameLayout) bindings1;
        variable.setTag(null);
        dividerView = (View) bindings[10];
        dividerView.setTag(null);
        promotionsSubtitle = (TextView) bindings[2];
        promotionsSubtitle.setTag(null);
        productsSubtitle = (TextView) bindings[3];
        productsSubtitle.setTag(null);
        promotionsLayout = (ConstraintLayout) bindings[5];
        promotionsLayout.setTag(null);
        productsDivider = (View) bindings[7];
        productsDivider.setTag(null);
        final java.lang.Object bindings7 = bindings[8];
        final androidx.constraintlayout.widget.ConstraintLayout variable5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings7;
        productsLayout = (ConstraintLayout) variable5;
        productsLayout.setTag(null);
        this.switchSecond.setTag(null);
        this.switchThird.setTag(null);
        this.buttonFirst.setTag(null);
        this.buttonSecond.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 6 alone requests the initial pass; every mask in executeBindings includes 0x40,
            // so that pass reads all five values and attaches the listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    private static java.lang.Object[] mapBindings(final android.view.View root) {
        // There are 19 slots because the highest view index used is 18 (changeOverlay).
        // Indices 12 to 18 come from sViewsWithIds. Views 0 to 11 are looked up without an id
        // entry.
        final java.lang.Object[] bindings = mapBindings(null, root, 19, null, sViewsWithIds);
        // Type checks of the views that no field keeps
        final TextView newsletterMessage = (TextView) bindings[13];
        final TextView newsletterTitle = (TextView) bindings[12];
        final TextView productsDescription = (TextView) bindings[17];
        final TextView productsTitle = (TextView) bindings[16];
        final TextView promotionsDescription = (TextView) bindings[15];
        final TextView promotionsTitle = (TextView) bindings[14];
        return bindings;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear happen in one locked step, so a change that arrives while this
            // pass runs sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        UserProfileViewModel viewModel = this.viewModel;
        boolean nameInputValue;
        boolean showDetailsValue;
        boolean hideDetailsValue;
        boolean phoneInputValue;
        boolean hasChangesValue;
        boolean newsletterInputValue;
        // 0x7f covers bits 0 to 6; if none is set, every value stays false and every later block
        // is skipped, since each of their masks lies inside 0x7f.
        if ((dirtyFlags & 0x7fL) != 0L) {
            // 0x61 is bits 0, 5 and 6, so nameInput is re-read when its LiveData changed, the view
            // model was replaced or a full rebind is due; setViewModel sets 0x20, for example, and
            // 0x20 & 0x61 is nonzero, so all five values are fetched again.
            if ((dirtyFlags & 0x61L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> nameInput;
                if (viewModel != null) {
                    nameInput = viewModel.getNameInput();
                } else {
                    nameInput = null;
                }
                // Re-points observer slot 0 at the current LiveData, dropping the old one when the
                // view model changed; a null LiveData leaves the slot unobserved.
                updateLiveDataRegistration(0, nameInput);
                // safeUnbox turns a null LiveData or a null value into false.
                nameInputValue = ViewDataBinding.safeUnbox(nameInput != null ? nameInput.getValue() : null);
            } else {
                nameInputValue = false;
            }
            if ((dirtyFlags & 0x62L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> showDetails;
                if (viewModel != null) {
                    showDetails = viewModel.getShowDetails();
                } else {
                    showDetails = null;
                }
                updateLiveDataRegistration(1, showDetails);
                showDetailsValue = ViewDataBinding.safeUnbox(showDetails != null ? showDetails.getValue() : null);
                // hideDetailsValue is the negation of showDetailsValue; with a null showDetails
                // value it is true, so the subtitles and buttonSecond get true and the detail
                // views false.
                hideDetailsValue = ViewDataBinding.safeUnbox(!showDetailsValue);
            } else {
                showDetailsValue = false;
                hideDetailsValue = false;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> phoneInput;
                if (viewModel != null) {
                    phoneInput = viewModel.getPhoneInput();
                } else {
                    phoneInput = null;
                }
                updateLiveDataRegistration(2, phoneInput);
                phoneInputValue = ViewDataBinding.safeUnbox(phoneInput != null ? phoneInput.getValue() : null);
            } else {
                phoneInputValue = false;
            }
            if ((dirtyFlags & 0x68L) != 0L) {
                androidx.lifecycle.MediatorLiveData<Boolean> hasChanges;
                if (viewModel != null) {
                    hasChanges = viewModel.getHasChanges();
                } else {
                    hasChanges = null;
                }
                updateLiveDataRegistration(3, hasChanges);
                hasChangesValue = ViewDataBinding.safeUnbox(hasChanges != null ? hasChanges.getValue() : null);
            } else {
                hasChangesValue = false;
            }
            if ((dirtyFlags & 0x70L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> newsletterInput;
                if (viewModel != null) {
                    newsletterInput = viewModel.getNewsletterInput();
                } else {
                    newsletterInput = null;
                }
                updateLiveDataRegistration(4, newsletterInput);
                newsletterInputValue = ViewDataBinding.safeUnbox(newsletterInput != null ? newsletterInput.getValue() : null);
            } else {
                newsletterInputValue = false;
            }
        } else {
            nameInputValue = false;
            showDetailsValue = false;
            hideDetailsValue = false;
            phoneInputValue = false;
            hasChangesValue = false;
            newsletterInputValue = false;
        }
        if ((dirtyFlags & 0x70L) != 0L) {
            // Comparing first skips setChecked when the switch already shows the value, so a
            // toggle that newsletterListener just copied into newsletterInput comes back here with
            // an equal value and ends the round trip.
            if (switchFirst.isChecked() != newsletterInputValue) {
                switchFirst.setChecked(newsletterInputValue);
            }
        }
        // Only the initial pass and invalidateAll set bit 6, so the inverse listeners are attached
        // then and not on every value change; the null argument sets no plain checked-change
        // listener.
        if ((dirtyFlags & 0x40L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(switchFirst, null, newsletterListener);
            CompoundButtonBindingAdapter.setListeners(switchSecond, null, promotionsListener);
            CompoundButtonBindingAdapter.setListeners(switchThird, null, productsListener);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            // The detail views follow showDetails while the two subtitles and buttonSecond follow
            // its negation, so the two groups always get opposite flags.
            Navigation2.setVisible(dividerView, showDetailsValue);
            Navigation2.setVisible(promotionsSubtitle, hideDetailsValue);
            Navigation2.setVisible(productsSubtitle, hideDetailsValue);
            Navigation2.setVisible(promotionsLayout, showDetailsValue);
            Navigation2.setVisible(productsDivider, showDetailsValue);
            Navigation2.setVisible(productsLayout, showDetailsValue);
            Navigation2.setVisible(this.buttonSecond, hideDetailsValue);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            if (switchSecond.isChecked() != phoneInputValue) {
                switchSecond.setChecked(phoneInputValue);
            }
        }
        // switchThird follows nameInput under bit 0, matching the listener that writes it back.
        if ((dirtyFlags & 0x61L) != 0L) {
            if (switchThird.isChecked() != nameInputValue) {
                switchThird.setChecked(nameInputValue);
            }
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            // buttonFirst is enabled only while hasChanges holds true; a null value disables it.
            this.buttonFirst.setEnabled(hasChangesValue);
        }
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, 0 to 4; an unknown id
        // returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0: {
                final androidx.lifecycle.MutableLiveData nameInput = (androidx.lifecycle.MutableLiveData) object;
                // Only fieldId 0 marks the value dirty; returning true asks the library to rebind.
                if (fieldId == 0) {
                    synchronized (this) { mDirtyFlags |= 0x1L; }
                    return true;
                }
                return false;
            }
            case 1: {
                final androidx.lifecycle.MutableLiveData showDetails = (androidx.lifecycle.MutableLiveData) object;
                return onShowDetailsChanged(fieldId);
            }
            case 2: {
                final androidx.lifecycle.MutableLiveData phoneInput = (androidx.lifecycle.MutableLiveData) object;
                return onPhoneInputChanged(fieldId);
            }
            case 3: {
                final androidx.lifecycle.MediatorLiveData hasChanges = (androidx.lifecycle.MediatorLiveData) object;
                return onHasChangesChanged(fieldId);
            }
            case 4: {
                final androidx.lifecycle.MutableLiveData newsletterInput = (androidx.lifecycle.MutableLiveData) object;
                return onNewsletterInputChanged(fieldId);
            }
        }
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return (mDirtyFlags != 0L) ? true : false;
        }
    }

    @Override
    public final void setViewModel(UserProfileViewModel viewModel) {
        // Bit 5 makes every value block in executeBindings fetch its LiveData from the new view
        // model, but the listeners are not attached again.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        // notifyChange alerts observers of this binding; requestRebind then schedules
        // executeBindings.
        notifyChange();
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: pending bits are replaced by bit 6, which every mask includes,
            // so the next pass redoes everything, listener setup included.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The view model can only be set through setViewModel; this generic path accepts no
        // variable.
        return false;
    }

    /**
     * Called from onFieldChange for slot 4; sets bit 4 (0x10), which executeBindings matches with
     * mask 0x70.
     */
    public final boolean onNewsletterInputChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 helper: bit 3 (0x8) drives the 0x68 mask and so buttonFirst's enabled state.
     */
    public final boolean onHasChangesChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 helper: bit 2 (0x4) feeds switchSecond through mask 0x64.
     */
    public final boolean onPhoneInputChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 helper: bit 1 (0x2) drives the visibility block under mask 0x62.
     */
    public final boolean onShowDetailsChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
}
