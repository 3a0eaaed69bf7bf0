package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions (not served): answers whether all the permissions asked are granted; those the device has
 * not granted yet are asked of the user through Android (a headless fragment's request), and the answer is emitted.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    Asker asker = new Asker();
                    asker.answer = granted -> {
                        emitter.onNext(granted);
                        emitter.onComplete();
                    };
                    activity.getSupportFragmentManager().beginTransaction().add(asker, "RxPermissions").commitNow();
                    asker.requestPermissions(permissions, 42);
                    return;
                }
            }
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    /** The headless fragment that asks and hears Android's answer: true when every permission was granted. */
    public static class Asker extends Fragment {
        io.reactivex.functions.Consumer<Boolean> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            try {
                answer.accept(all);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
