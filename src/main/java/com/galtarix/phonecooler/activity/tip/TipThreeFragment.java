/*
 * Tip page that inflates the fragment_tips_three layout as its view, passing the container only
 * for layout parameters because the fragment system attaches it itself.
 */
package com.galtarix.phonecooler.activity.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtarix.phonecooler.R;

public class TipThreeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tips_three, viewGroup, false);
    }
}
