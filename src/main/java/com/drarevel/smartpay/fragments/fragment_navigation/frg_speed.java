package com.drarevel.smartpay.fragments.fragment_navigation;

import androidx.fragment.app.Fragment;

// placeholder: written under its issue
public class frg_speed extends Fragment {
}
