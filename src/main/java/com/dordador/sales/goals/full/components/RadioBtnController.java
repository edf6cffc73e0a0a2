/*
 * Keeps one RadioButton checked across a set of buttons added one by one. Each added button gets
 * this object as its checked-change listener. When one becomes checked, the others are unchecked
 * and the optional listener is told which button won. getChecked scans the set in the order the
 * buttons were added.
 */
package com.dordador.sales.goals.full.components;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Iterator;

public class RadioBtnController implements CompoundButton.OnCheckedChangeListener {
	public interface OnRadioBtnCheckedListener {
		void onRadioBtnChecked(RadioBtnController sender, RadioButton btn);
	}

	protected OnRadioBtnCheckedListener mListener;
	final protected ArrayList<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

	public RadioBtnController () {
	}

	public void addRadioButton(RadioButton radioBtn, int tag) {
		mRadioButtons.add(radioBtn);
		radioBtn.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Returns this object, so calls can be chained, for example
	 * addRadioButton(a).addRadioButton(b).
	 */
	public RadioBtnController addRadioButton(RadioButton radioBtn) {
		addRadioButton(radioBtn, -1);
		return this;
	}

	public void setOnRadioBtnCheckedListener(OnRadioBtnCheckedListener listener) {
		mListener = listener;
	}

	/**
	 * Returns the first checked button in the order they were added, or null if none is checked.
	 */
	public RadioButton getChecked() {
		Iterator<RadioButton> it = mRadioButtons.iterator();
		RadioButton checked = null;

		while (it.hasNext() && checked == null) {
			RadioButton ctrl = it.next();
			if (ctrl.isChecked()) {
				checked = ctrl;
			}
		}

		return checked;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		assert(buttonView instanceof RadioButton);
		// Unchecking another button calls back here with isChecked false, which does nothing, so
		// the callbacks do not loop.
		if (isChecked) {
			Iterator<RadioButton> it = mRadioButtons.iterator();

			while (it.hasNext()) {
				RadioButton ctrl = it.next();
				if (ctrl != buttonView && ctrl.isChecked()) {
					ctrl.setChecked(false);
				}
			}
			
			// The listener hears only about checks, never about the unchecks made above.
			if (mListener != null) {
				mListener.onRadioBtnChecked(this, (RadioButton)buttonView);
			}
		}
	}

}
