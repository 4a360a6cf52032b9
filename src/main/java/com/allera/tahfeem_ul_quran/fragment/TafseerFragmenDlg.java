/*
 * Shows a dialog with the commentary text for one sura and note number, which it fetches from
 * DataSelector, along with a close button and a button that opens font selection. The two numbers
 * travel in the arguments bundle: newInstance stores them, onCreate copies them into fields, and
 * onCreateView uses them to load and show the text. The fragment registers as an observer in
 * onCreateView and unregisters in onDestroy. While registered, update re-applies the text size
 * whenever it is notified with the string "urdufontsize". showDialog swaps out any dialog already
 * shown under the tag "dialog".
 */
package com.allera.tahfeem_ul_quran.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.ui.FontSelectionActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TafseerFragmenDlg#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TafseerFragmenDlg extends DialogFragment implements Observer {
    // the fragment initialization parameters
    private static final String ARG_SURA = "param1";
    /**
     * Bundle keys. Keeping the values in the arguments lets them survive when the system recreates
     * the fragment through the empty constructor.
     */
    private static final String ARG_HASHIA = "param2";

    /**
     * Both stay 0 if the fragment was created without arguments.
     */
    private int mSura;
    private int mHashia;

    /**
     * Null until onCreateView runs, so setUrduFontSize checks for null before using it.
     */
    TextView mTafserText;

    public TafseerFragmenDlg() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sura   Parameter 1.
     * @param hashia Parameter 2.
     * @return A new instance of fragment TafseerFragmenDlg.
     */
    public static TafseerFragmenDlg newInstance(int sura, int hashia) {
        // The values go into the arguments rather than into constructor parameters, because a
        // recreated fragment only gets the no-argument constructor.
        TafseerFragmenDlg fragment = new TafseerFragmenDlg();
        Bundle args = new Bundle();
        args.putInt(ARG_SURA, sura);
        args.putInt(ARG_HASHIA, hashia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their default of 0 and the text is looked up for sura
        // 0, note 0.
        if (getArguments() != null) {
            mSura = getArguments().getInt(ARG_SURA);
            mHashia = getArguments().getInt(ARG_HASHIA);
        }

        // setStyle takes effect only if called before the dialog is built, which is why it runs
        // here and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);


    }

    /**
     * DataSelector stores the chosen size as a radio button id, and each case maps that id to a
     * dimension. For example, radioButtonLarge gives utext_size_large, and any unknown id keeps
     * the normal size set above. Called once at view creation and again from update.
     */
    private void setUrduFontSize() {
        int urdufontsize = DataSelector.get().getUrduFontSize(getActivity());

        float urdufontsize_d = getResources().getDimension(R.dimen.utext_size_normal);
        switch (urdufontsize) {
            case R.id.radioButtonNormal:
                urdufontsize_d = getResources().getDimension(R.dimen.utext_size_normal);
                break;
            case R.id.radioButtonLarge:
                urdufontsize_d = getResources().getDimension(R.dimen.utext_size_large);
                break;
            case R.id.radioButtonExtraLarge:
                urdufontsize_d = getResources().getDimension(R.dimen.utext_size_xlarge);
                break;
        }

        if (mTafserText != null) {
            // getDimension already returns pixels, so the unit is PX to stop the size being scaled
            // a second time.
            mTafserText.setTextSize(TypedValue.COMPLEX_UNIT_PX, urdufontsize_d);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tafseer_dlg_layout, container, false);

        mTafserText = root.findViewById(R.id.textView);
        TextView hashiatext = root.findViewById(R.id.textViewHashia);
        // Shows the note number after a fixed label.
        hashiatext.setText(" حا شیہ     " + mHashia);
        // The text is loaded on the calling thread as the view is built.
        String text = DataSelector.get().getTafseerData(getActivity(), mSura, mHashia);
        mTafserText.setText(text);
        View buttonClose = root.findViewById(R.id.button);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        View buttonFont = root.findViewById(R.id.fontButton);
        buttonFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Font changes made in that activity come back through update, which resizes the
                // text in place.
                getActivity().startActivity(new Intent(getActivity(), FontSelectionActivity.class));
            }
        });
        // Paired with deleteObserver in onDestroy, so notifications stop once the fragment is
        // gone.
        DataSelector.get().addObserver(this);
        setUrduFontSize();


        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataSelector.get().deleteObserver(this);

    }

    /**
     * Finds any fragment tagged "dialog" and removes it in the same transaction that shows the new
     * one, so only one stays shown. addToBackStack lets Back reverse the whole transaction, and
     * show(ft, tag) commits it.
     */
    public static void showDialog(FragmentManager fm, int sura, int hashia) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        newInstance(sura, hashia).show(ft, "dialog");
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only the exact string "urdufontsize" triggers a resize; any other argument, including
        // null, is ignored.
        if (o != null && o instanceof String && o.equals("urdufontsize")) {
            setUrduFontSize();
        }
    }
}
