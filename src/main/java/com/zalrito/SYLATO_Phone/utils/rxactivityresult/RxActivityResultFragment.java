/*
 * Wraps startActivityForResult in an RxJava Single. Each call takes a fresh request code from
 * RequestCodeGenerator and starts the activity. It then returns a Single that watches the shared
 * subject for a pair carrying that code and emits its ReplyResult. onActivityResult pushes every
 * result into the subject as a code and result pair. setRetainInstance keeps the fragment, and so
 * the subject, across configuration changes.
 */
package com.zalrito.SYLATO_Phone.utils.rxactivityresult;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import activityresult.ReplyResult;
import activityresult.RequestCodeGenerator;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Single;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * 功能: onActivityResult封装
 */
public class RxActivityResultFragment extends Fragment {

    /**
     * A PublishSubject does not replay, so a result only reaches Singles already subscribed when
     * onActivityResult fires.
     */
    protected PublishSubject<Pair<Integer, ReplyResult>> resultSubject = PublishSubject.create();

    public Single<ReplyResult> startForResult(Intent intent) {
        int requestCode = RequestCodeGenerator.nextCode();

        startActivityForResult(intent, requestCode);

        // firstOrError emits the first matching result and then drops the subscription; it signals
        // an error if the subject completes before any match.
        return resultSubject
                .filter(matchRequestCode(requestCode))
                .map(extractResult())
                .firstOrError();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @NonNull
    private Predicate<Pair<Integer, ReplyResult>> matchRequestCode(int requestCode) {
        return new Predicate<Pair<Integer, ReplyResult>>() {
            @Override
            public boolean test(@NonNull Pair<Integer, ReplyResult> integerReplyResultPair) throws Exception {
                // The boxed Integer is unboxed before comparing with the int, so codes compare by
                // value, not by reference.
                return integerReplyResultPair.first == requestCode;
            }
        };
    }

    @NonNull
    private Function<Pair<Integer, ReplyResult>, ReplyResult> extractResult() {
        return new Function<Pair<Integer, ReplyResult>, ReplyResult>() {
            @Override
            public ReplyResult apply(@NonNull Pair<Integer, ReplyResult> integerReplyResultPair) throws Exception {
                return integerReplyResultPair.second;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, including codes no caller is waiting for; each Single's
        // filter discards the ones that are not its own.
        resultSubject.onNext(Pair.create(requestCode, new ReplyResult(resultCode, data)));
    }


}
