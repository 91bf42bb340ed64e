package com.zalrito.SYLATO_Phone.utils.rxactivityresult;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import activityresult.ReplyResult;
import activityresult.RequestCodeGenerator;

import kb.b_2;

import ma.q_2;

import ra.f_2;
import ra.h_2;

/**
 * 功能: onActivityResult封装
 */
public class RxActivityResultFragment extends Fragment {

    protected b_2<Pair<Integer, ReplyResult>> resultSubject = b_2.S();

    /**
     * The returned chain keeps only results carrying this launch's request code and yields their
     * ReplyResult.
     */
    public q_2<ReplyResult> startForResult(Intent intent) {
        int requestCode = RequestCodeGenerator.nextCode();

        startActivityForResult(intent, requestCode);

        return resultSubject
                .g(matchRequestCode(requestCode))
                .x(extractResult())
                .h();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so resultSubject, across configuration changes. A result
        // arriving after rotation then reaches the same field.
        setRetainInstance(true);
    }

    @NonNull
    private h_2<Pair<Integer, ReplyResult>> matchRequestCode(int requestCode) {
        return new h_2<Pair<Integer, ReplyResult>>() {
            @Override
            public boolean test(@NonNull Pair<Integer, ReplyResult> integerReplyResultPair) throws Exception {
                // first is unboxed for the comparison, so values are compared, not Integer
                // references.
                return integerReplyResultPair.first == requestCode;
            }
        };
    }

    @NonNull
    private f_2<Pair<Integer, ReplyResult>, ReplyResult> extractResult() {
        return new f_2<Pair<Integer, ReplyResult>, ReplyResult>() {
            @Override
            public ReplyResult apply(@NonNull Pair<Integer, ReplyResult> integerReplyResultPair) throws Exception {
                return integerReplyResultPair.second;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded with its request code. Callers are told apart only by
        // matchRequestCode.
        resultSubject.onNext(Pair.create(requestCode, new ReplyResult(resultCode, data)));
    }


}
