/*
 * Keeps a copy of the server's music list, a set of rows whose download is in progress, and one
 * chosen row. A tap checks for the song's file under the app's files directory. If the file is
 * there, the row becomes the chosen one and the fragment plays it. If not, the row is marked as
 * downloading and the fragment is asked to download it with that row's position, which must come
 * back through downSuccess to clear the mark. bindView derives each row's label from these three
 * states in a fixed priority. setMoreDataList appends pages, and setDataList resets both the
 * choice and the download marks.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.ui.fragment.ServiceBgmFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List of the server's music. A song not yet in files/bpMusic is downloaded on tap (the row shows
 * it downloading until downSuccess); a downloaded one is chosen and played.
 */
public class BGMServiceAdapter extends RecyclerView.Adapter<BGMServiceAdapter.ServiceBgmHolder> {

    private Context mContext;
    private ServiceBgmFragment mFragment;
    private List<MusicBean> mDataList = new ArrayList<>();
    /**
     * Rows whose download has been started and not yet reported back.
     */
    private Set<Integer> mDownloading = new HashSet<>();
    /**
     * Row of the chosen song, or -1.
     */
    private int mSelectedPos = -1;

    public BGMServiceAdapter(Context context, ServiceBgmFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Replaces the list with a copy of the first page; choice and download marks are cleared.
     */
    public void setDataList(List<MusicBean> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mDownloading.clear();
        mSelectedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page.
     */
    public void setMoreDataList(List<MusicBean> list) {
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The download of the row ended (well or not): the row shows again whether the file is there.
     */
    public void downSuccess(int position) {
        // The mark is removed even when the position is out of range, so the set does not keep it.
        // Only an existing row is redrawn, and its rebind checks the file again, so a failed
        // download shows the download label once more.
        mDownloading.remove(position);
        if (position >= 0 && position < mDataList.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Unmarks the chosen song, e.g. when music was picked in the other tab.
     */
    public void clearSelecteImage() {
        int old = mSelectedPos;
        mSelectedPos = -1;
        if (old >= 0 && old < mDataList.size()) {
            notifyItemChanged(old);
        }
    }

    /**
     * The same file that ServiceBgmFragment plays and DownMusicService writes.
     */
    private boolean isDownloaded(MusicBean bean) {
        // A bean with no name never counts as downloaded, so its row always offers the download.
        if (bean.getMusicName() == null) {
            return false;
        }
        // Example: a name of "song" maps to files/bpMusic/song.mp3. isFile is false both for a
        // missing path and for a directory.
        File file = new File(mContext.getFilesDir(), "bpMusic/" + bean.getMusicName() + ".mp3");
        return file.isFile();
    }

    @Override
    public ServiceBgmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bgm, parent, false);
        return new ServiceBgmHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceBgmHolder holder, int position) {
        holder.bindView(mDataList.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Taps on a row that is already downloading are ignored, so the fragment is asked
                // only once per row until downSuccess.
                if (pos == RecyclerView.NO_POSITION || mDownloading.contains(pos)) {
                    return;
                }
                MusicBean bean = mDataList.get(pos);
                // The file check runs at tap time, so a file that appeared after the last bind is
                // treated as downloaded.
                if (isDownloaded(bean)) {
                    int old = mSelectedPos;
                    mSelectedPos = pos;
                    if (old != pos && old >= 0 && old < mDataList.size()) {
                        notifyItemChanged(old);
                    }
                    notifyItemChanged(pos);
                    mFragment.playMusic(bean);
                } else {
                    // The mark is set before the fragment is called so that the row shows the
                    // downloading label right away.
                    mDownloading.add(pos);
                    notifyItemChanged(pos);
                    mFragment.downloadMusic(bean, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ServiceBgmHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bgm_item_name)
        TextView mName;
        @BindView(R.id.bgm_item_info)
        TextView mInfo;
        @BindView(R.id.bgm_item_state)
        TextView mState;

        public ServiceBgmHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(MusicBean bean, int position) {
            mName.setText(bean.getMusicName());
            // The info line is always hidden for server songs; only the state label is shown.
            mInfo.setVisibility(View.GONE);
            mState.setVisibility(View.VISIBLE);
            // Label priority is downloading, then not downloaded, then chosen, then usable. For
            // example, a chosen row whose file has since been deleted shows the download label.
            if (mDownloading.contains(position)) {
                mState.setText(R.string.bgm_downloading);
            } else if (!isDownloaded(bean)) {
                mState.setText(R.string.bgm_download);
            } else if (position == mSelectedPos) {
                mState.setText(R.string.bgm_selected);
            } else {
                mState.setText(R.string.bgm_use);
            }
        }
    }
}
