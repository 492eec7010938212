/*
 * Uploads local images to a user's album, pages through a user's albums and deletes albums, each
 * as one asynchronous Retrofit call whose result goes to an AlbumView. Uploads go through
 * UploadManager, which needs a Context, while listing and deleting use NetManager. A call counts
 * as successful only when the HTTP status is successful, a body is present and its code is 0.
 * Anything else goes to the matching failure method with a fixed message.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;

import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.interf.AlbumPresenter;
import com.belrerex.bud708090.view.AlbumView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumPresenterImpl implements AlbumPresenter {
    private AlbumView mView;

    public AlbumPresenterImpl(AlbumView view) {
        mView = view;
    }

    @Override
    public void uploadImages(List<String> images, Context context) {
        // Each path string becomes a File without checking that it exists; an empty list produces
        // an upload with no parts.
        List<File> imageFiles = new ArrayList<>();
        for (String image : images) {
            imageFiles.add(new File(image));
        }
      List<MultipartBody.Part> files = filesToMultipartBodyParts(imageFiles);

        UploadManager.service(context).uploadAlbum(files).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Upload success also needs the returned data flag to be true; a code of 0 with
                // false falls through to uploadFailed.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    boolean result = response.body().getData();
                    if (result) {
                        mView.uploadSucc();
                        return;
                    }
                }


                mView.uploadFailed("上传失败");
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.netError("上传失败 ," + t.toString());
            }
        });
    }

    @Override
    public void getAilbums(int uid, int page, final boolean loadMore) {
        NetManager.service().getUserAlbums(uid, page).enqueue(new Callback<NetResponse<PageInfo<Album>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<Album>>> call, Response<NetResponse<PageInfo<Album>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // The PageInfo is passed on unchecked, so a body with no data reaches
                    // onAlbumSucc as null.
                    PageInfo<Album> pageInfo = response.body().getData();
                    mView.onAlbumSucc(pageInfo, loadMore);
                }else {
                    mView.onAlbumFailed("加载相册失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<Album>>> call, Throwable t) {

                mView.netError("加载相册失败,网络失败"+t.toString());
            }
        });
    }

    @Override
    public void deleteAlbums(String ids) {
        NetManager.service().deleteAlbums(ids).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.deleteAlbumSucc();
                }else {
                    mView.deleteAlbumFailed("删除失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // Transport failures on delete go to deleteAlbumFailed rather than netError, so
                // the view learns of both kinds of failure through one method.
                mView.deleteAlbumFailed("删除失败, 网络失败");
            }
        });
    }

    /**
     * Wraps each file as a form part named "file" with its own file name, keeping input order;
     * every part shares that field name, so the server receives them as repeated "file" entries.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

}
