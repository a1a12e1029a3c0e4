package com.garmerex.gdpc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.gdpc.main.hzd.R;

/**
 * Header whose label comes from a stub inflated into this layout once XML inflation finishes.
 */
public class SectionHeaderView extends LinearLayout
{
	/* Label view */
	private TextView label;

	/* Label text read from the XML attributes */
	private String mLabelText;

	/*
	=============================================
	Constructors
	=============================================
	*/

	/**
	 * Programatically instantiate a SectionHeaderView.
	 */
	public SectionHeaderView(Context context)
	{
		super(context);

		// No XML inflation follows, so the stub is inflated here
		LayoutInflater.from(context).inflate(com.garmerex.gdpc.grd.hzd.R.layout.section_header_stub, this, true);
		label = (TextView) findViewById(com.garmerex.gdpc.grd.hzd.R.id.section_label);
	}

	/**
	 * Instantiate a SectionHeaderView from XML
	 *
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
	 */
	public SectionHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Load the label text from the attributes
		TypedArray  a = context.obtainStyledAttributes(attrs, R.styleable.SectionHeaderView);
		// Null when the attribute is absent, which leaves the label empty.
		mLabelText = a.getString(R.styleable.SectionHeaderView_label);
		// A TypedArray must be recycled after reading.
		a.recycle();
	}

	/*
	=============================================
	Getters & Setters
	=============================================
	*/

	/**
	 * Set the text to display.
	 *
	 * @param text The lable to display
	 */
	public void setText(final CharSequence text) {
		// label is assigned in the code constructor or, for XML, in onFinishInflate.
		label.setText(text);
	}

	public void setText(final int textRes)
	{
		label.setText(textRes);
	}

	public CharSequence getText()
	{
		return label.getText();
	}

	/*
	=============================================
	Inflation
	=============================================
	*/

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflate stub into self
		inflater.inflate(com.garmerex.gdpc.grd.hzd.R.layout.section_header_stub, this, true);

		// Instantiate the label instance variable
		label = (TextView) findViewById(com.garmerex.gdpc.grd.hzd.R.id.section_label);

		// Set the label with the text from XML
		label.setText(mLabelText);
	}
}
