package com.garderex.peach.controller.anchor.controller;

import android.view.View;

class WaitingVerifyFragment$1 implements View.OnClickListener {
                    final WaitingVerifyFragment fragment;

                    WaitingVerifyFragment$1(WaitingVerifyFragment fragment) {
                        this.fragment = fragment;
                    }

                    @Override
                    public void onClick(View v) {
                        this.fragment.getActivity().finish();
                    }
                }
