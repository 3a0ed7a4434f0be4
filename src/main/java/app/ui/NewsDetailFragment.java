/*
 * Shows one news item as an overlay. onCreate copies the title, content and date strings from the
 * arguments bundle into fields, and onCreateView writes them into three text views. The close
 * button and backAction, which is registered as the back-press handler, both pop the top
 * back-stack entry and reset the MainActivity toolbar to the news title. onResume sets the same
 * toolbar state again. The host must be a MainActivity, because getActivity() is cast to it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;


public final class NewsDetailFragment extends LoadingFragment {
    public String newsTitle;
    public String newsContent;
    public String newsDate;

    // Reads the news title, content and date from the arguments
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the three fields stay null and the text views are given null text.
        if (getArguments() != null) {
            newsTitle = getArguments().getString("argNewsTitle");
            newsContent = getArguments().getString("argNewsContent");
            newsDate = getArguments().getString("argNewsDate");
        }
    }

    /**
     * Pops only when the back stack has an entry, so an empty stack leaves the screen and the
     * toolbar unchanged.
     */
    public final Callback backAction = new Callback() {
        @Override
        public void onComplete() {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.setToolbarState(getString(R.string.title_news), false, false);
                }
            }
        }
    };

    // Builds the news detail view
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Installs backAction in the inherited backPressHandler field while the view is built, so
        // back presses on this screen follow its pop-and-retitle steps.
        backPressHandler = backAction;
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        ConstraintLayout containerView = view.findViewById(R.id.constraintLayoutNewsDetail);
        containerView.setElevation(8.0f);

        TextView textViewTitle = view.findViewById(R.id.textViewNotificationTitle);
        TextView textViewContent = view.findViewById(R.id.textViewNotificationDescription);
        TextView textViewDate = view.findViewById(R.id.textViewNotificationDate);

        textViewTitle.setText(newsTitle);
        textViewContent.setText(newsContent);
        textViewDate.setText(newsDate);

        ImageButton imageButtonClose = view.findViewById(R.id.imageButtonClose);
        // Repeats backAction's steps, so a change to one must be copied to the other to keep the
        // close button and back press alike.
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();

                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.setToolbarState(getString(R.string.title_news), false, false);
                    }
                }
            }
        });

        return view;
    }

    // Marks the lifecycle call as handled and restores the news toolbar
    @Override
    public final void onResume() {
        super.onResume();

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setToolbarState(getString(R.string.title_news), false, false);
        }
    }
}
