/*
 * A LinearLayout that inflates the bottommenu layout into itself and switches its own height
 * between wrap-content and a tenth of the screen height from PreferencesManager. The
 * OpcjeButtonClicked flag is the shared state: the Opcje button toggles it and applies the new
 * height at once, onMeasure reapplies it on every measure pass, and onFinishInflate sets it when
 * the multi-group preference is on. The Czysc button clears the editTextNameLike field.
 */
package com.galberio.selldroid.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;

public class BottomMenu extends LinearLayout
{
	private int odstep;
	private Button OpcjeButton, CzyscButton;
	private boolean OpcjeButtonClicked = false;
	
	private OnClickListener OpcjeClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OpcjeButtonClicked = !OpcjeButtonClicked;
			if(OpcjeButtonClicked == true)
			{
				setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			else
			{
				// Integer division: a screen height of 1920 gives odstep 192.
				odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
				setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, odstep));
			}
			
		}	
	};
	
	private OnClickListener CzyscClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The search covers only this view and its descendants, so editTextNameLike must lie
			// inside the inflated menu.
			EditText editLike = (EditText) findViewById(R.id.editTextNameLike);
			editLike.setText("");
		}
	};
	
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BottomMenu(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.bottommenu, this);
		
		CzyscButton = (Button) findViewById(R.id.czyscButton);
		
		OpcjeButton = (Button) findViewById(R.id.opcjeButton);
		
		if(CzyscButton != null)
		{
			CzyscButton.setOnClickListener(CzyscClick);
		}
		
		if(OpcjeButton != null)
		{
			OpcjeButton.setOnClickListener(OpcjeClick);
		}
		
		// Only the flag is set here; the expanded height is applied by the next onMeasure.
		if(PreferencesManager.INSTANCE.getMultiGroup((Activity) getContext()) == true)
		{
			OpcjeButtonClicked = true;			
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// setLayoutParams requests a new layout, so the height chosen here takes effect on a
		// following pass, not the current one.
		if(OpcjeButtonClicked == true)
		{			
			setLayoutParams(
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else
		{
			odstep = PreferencesManager.INSTANCE.getScrH(getContext()) / 10;
			setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, odstep));
		}
		
	}
}
