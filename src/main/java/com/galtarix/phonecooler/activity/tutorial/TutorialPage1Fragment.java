/*
 * Builds the first tutorial page from the shared fragment_tut layout, setting its caption and
 * picture from this page's own string and drawable.
 */
package com.galtarix.phonecooler.activity.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.NativeAdLoader;

public class TutorialPage1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tut, container, false);
        TextView titleText = view.findViewById(R.id.tvTut);
        ImageView showImage = view.findViewById(R.id.imgTut);
        titleText.setText(getString(R.string.tutorial_1));
        showImage.setImageResource(R.drawable.tut1);
        // A native ad is requested into the lnNative container each time this view is created,
        // using the hosting activity.
        NativeAdLoader.loadNativeAd(view.findViewById(R.id.lnNative),getActivity(),true);
        return view;
    }
}
