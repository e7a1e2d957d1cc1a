// Stand-in for Fresco's pipeline controller (Fresco is not served): shows the hierarchy's
// placeholder, then the request's image (a res: drawable directly, anything else decoded by the
// ImagePipeline), the low-resolution image meanwhile, or the failure image; results arrive on the
// main thread and are dropped once the view has another controller.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

public class PipelineDraweeController implements DraweeController {
    private static int counter;
    private final String id = "controller_" + (++counter);
    private final ImageRequest request;
    private final ImageRequest lowRequest;
    private final ControllerListener listener;
    private final boolean tapToRetry;
    private SimpleDraweeView view;
    private boolean finalSet;

    public PipelineDraweeController(ImageRequest request, ImageRequest lowRequest,
                                    ControllerListener listener, boolean tapToRetry) {
        this.request = request;
        this.lowRequest = lowRequest;
        this.listener = listener;
        this.tapToRetry = tapToRetry;
    }

    @Override
    public void onAttach(SimpleDraweeView view) {
        this.view = view;
        view.getHierarchy().showPlaceholder();
        Uri uri = request == null ? null : request.getSourceUri();
        if (uri == null) {
            return;
        }
        if ("res".equals(uri.getScheme())) {
            try {
                Drawable d = view.getResources().getDrawable(Integer.parseInt(uri.getPath().substring(1)));
                view.getHierarchy().setImage(d);
                finalSet = true;
                if (listener != null) {
                    listener.onFinalImageSet(id, d, null);
                }
            } catch (RuntimeException e) {
                fail(e);
            }
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Executor onMain = new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        };
        if (lowRequest != null && lowRequest.getSourceUri() != null) {
            Fresco.getImagePipeline().fetchDecodedImage(lowRequest, null).subscribe(new DataSubscriber<Bitmap>() {
                @Override
                public void onNewResult(DataSource<Bitmap> dataSource) {
                    if (attached() && !finalSet) {
                        PipelineDraweeController.this.view.getHierarchy().setImage(dataSource.getResult());
                    }
                }

                @Override
                public void onFailure(DataSource<Bitmap> dataSource) {
                }
            }, onMain);
        }
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new DataSubscriber<Bitmap>() {
            @Override
            public void onNewResult(DataSource<Bitmap> dataSource) {
                if (attached()) {
                    finalSet = true;
                    PipelineDraweeController.this.view.getHierarchy().setImage(dataSource.getResult());
                    if (listener != null) {
                        listener.onFinalImageSet(id, dataSource.getResult(), null);
                    }
                }
            }

            @Override
            public void onFailure(DataSource<Bitmap> dataSource) {
                if (attached()) {
                    fail(dataSource.getFailureCause());
                }
            }
        }, onMain);
    }

    @Override
    public void onDetach() {
        view = null;
    }

    private boolean attached() {
        return view != null && view.getController() == this;
    }

    private void fail(Throwable e) {
        view.getHierarchy().showFailure(tapToRetry);
        if (listener != null) {
            listener.onFailure(id, e);
        }
    }
}
