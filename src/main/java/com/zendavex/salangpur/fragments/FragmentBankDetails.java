/*
 * AboutUsFragment's text page, filled with the bank details string instead.
 */
package com.zendavex.salangpur.fragments;

import com.zendavex.salangpur.R;

public class FragmentBankDetails extends AboutUsFragment {

    @Override
    int getTextRes() {
        return R.string.bank_details_text;
    }
}
