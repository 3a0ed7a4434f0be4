package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Objects;

import app.util.MathUtils;


/** This fragment shows information about the user's current purchase. */
public final class PurchaseDetailFragment extends LoadingFragment {
  /** Navigation mode for the fragment. */
  public int navigationMode;
  /** The purchase to show. */
  public Purchase purchase;
  /** The button showing the purchase type. */
  public Button purchaseTypeButton;
  public ConstraintLayout detailLayout;
  /** The good name view. */
  public TextView goodNameView;
  /** The balance point view. */
  public TextView balancePointView;
  /** The purchase date view. */
  public TextView purchaseDateView;
  /** The amount of purchase view. */
  public TextView purchaseAmountView;
  /** The purchase number view. */
  public TextView purchaseNumberView;
  /** The good type image view. */
  public ImageView goodTypeImageView;

  /** Whether the back stack still had more than one entry after popping. */
  public Boolean hasMultipleEntries = false;

  /** Spawned after beginning of fragment. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Load from fragment arguments.
    Bundle args = getArguments();
    // With no arguments, navigationMode stays 0 and purchase stays null until onCreateView falls back to
    // savedInstanceState.
    if (args != null) {
      String navigationModeString = args.getString("argNavigationMode");
      navigationMode = MathUtils.parseNavigationMode(navigationModeString);

      // Marks the purchase read as soon as it is taken from the arguments.
      purchase = args.getParcelable("argPurchase");
      purchase.setRead();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    backPressHandler = backHandler;

    // Inflate the fragment view.
    View view = inflater.inflate(R.layout.fragment_purchase_detail, container, false);

    // Get UI references.
    goodNameView = view.findViewById(R.id.textViewGoodName);
    balancePointView = view.findViewById(R.id.textViewBalancePoint);
    purchaseDateView = view.findViewById(R.id.textViewPurchaseDate);
    purchaseAmountView = view.findViewById(R.id.textViewPurchaseAmount);
    purchaseNumberView = view.findViewById(R.id.textViewPurchaseNumber);
    goodTypeImageView = view.findViewById(R.id.imageViewGoodType);
    detailLayout = view.findViewById(R.id.constraintLayoutPurchaseDetail);
    purchaseTypeButton = view.findViewById(R.id.buttonPurchaseType);

    // Restores the purchase that onSaveInstanceState saved under the same "argPurchase" key when the arguments gave
    // none.
    if (purchase == null) {
      Bundle savedArgs = savedInstanceState;
      purchase = savedArgs.getParcelable("argPurchase");
    }

    // Set up share button.
    ImageButton shareButton = view.findViewById(R.id.imageButtonShare);
    shareButton.setOnClickListener(new View.OnClickListener() {
      // Nothing happens, and no intent is sent, when getActivity() or detailLayout is null.
      @Override
      public void onClick(View view) {
        // Draw the detail layout onto a bitmap.
        if (getActivity() != null && detailLayout != null) {
          // The bitmap takes the layout's current size, so the layout must already have been
          // measured. A zero width or height makes createBitmap throw.
          Bitmap backgroundBitmap =
              Bitmap.createBitmap(
                  detailLayout.getWidth(), detailLayout.getHeight(), Bitmap.Config.ARGB_8888);
          // A new bitmap starts fully transparent and PNG keeps alpha, so white is painted first
          // to give the shared image an opaque background.
          Canvas bgCanvas = new Canvas(backgroundBitmap);
          bgCanvas.drawColor(Color.WHITE);
          detailLayout.layout(detailLayout.getLeft(), detailLayout.getTop(),
              detailLayout.getRight(), detailLayout.getBottom());
          detailLayout.draw(bgCanvas);

          Uri contentUri = null;

          // Get the package name for the file provider authority.
          Context appContext = getContext();
          // Throws when no context is available, which aborts the share before any file is
          // written.
          Objects.requireNonNull(appContext);
          // The provider authority is this name plus ".fileprovider", e.g. com.example gives
          // com.example.fileprovider. It has to match the provider's declared authority.
          String packageName = appContext.getPackageName();
          if (getActivity() != null && getActivity().getCacheDir() != null && packageName != null) {
            File imagePath = new File(getActivity().getCacheDir(), "images");
            try {
              imagePath.mkdirs();
              // The file name is fixed, so each share overwrites the previous image in the cache's
              // images folder.
              File newFile = new File(imagePath, "shared_image.png");
              // The image is written as PNG, which is lossless, so the quality value 90 has no
              // effect.
              try (FileOutputStream fop = new FileOutputStream(newFile)) {
                // Write the bitmap to the cache as a PNG.
                backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 90, fop);
                fop.flush();
              }

              // Get a content URI for the image.
              contentUri = FileProvider.getUriForFile(getActivity(),
                  packageName.concat(".fileprovider"), newFile);

            } catch (IOException e) {
              // Nothing was written, so there is nothing to share.
              return;
            }
          }

          // Share the image.
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
          // Lets the app receiving the intent read the content URI.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.setType("image/png");
          startActivity(shareIntent);
        }
      }
    });

    // Block clicks from the detail layout as non-propagating.
    ConstraintLayout topLayout = view.findViewById(R.id.topLayout);
    topLayout.setOnTouchListener(new TouchBlocker());

    if (purchase != null) {
      // Load the text views with purchase data.
      goodNameView.setText(purchase.getName());
      // Grouped by the default locale, e.g. 1234567 shows as "1,234,567".
      DecimalFormat formatter = new DecimalFormat("#,###");
      balancePointView.setText(formatter.format(purchase.getPoint()));
      purchaseAmountView.setText(formatter.format(purchase.getPoint()));

      String purchaseDateLabel = getString(R.string.content_view_purchase_date);
      // Each label is prefixed directly, with no separator added.
      String purchaseDate = purchaseDateLabel + purchase.getDate();
      purchaseDateView.setText(purchaseDate);

      String receiptNoLabel = getString(R.string.content_view_purchase_number);
      String receiptNo = receiptNoLabel + purchase.getReceiptNo();
      purchaseNumberView.setText(receiptNo);

      goodTypeImageView.setImageResource(purchase.getPurchaseTypeResId());

      // Show the purchase type on the button.
      switch (purchase.getType()) {
        // Type 0 shows the code icon and title, type 1 the scan ones. Any other type leaves the
        // button as inflated.
        case 0:
          purchaseTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_code,
              0, 0, 0);
          purchaseTypeButton.setText(R.string.button_title_code);
          break;
        case 1:
          purchaseTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_scan,
              0, 0, 0);
          purchaseTypeButton.setText(R.string.button_title_scan);
          break;
      }
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /** Spawned in the beginning of fragment visibility. */
  @Override
  public void onResume() {
    // Sets the purchase history title every time the fragment becomes visible, replacing what the
    // previous screen set.
    super.onResume();

    // Update the menu buttons.
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.setToolbarState(getString(R.string.title_purchase_history), false, true);
    }
  }

  // Save the purchase so it can be restored when the view is recreated.
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved under the same key as the arguments so onCreateView can restore it.
    outState.putParcelable("argPurchase", purchase);
  }

  /** Blocks touch events as non-propagating. */
  public static final class TouchBlocker implements View.OnTouchListener {
    /**
     * Returning true consumes every touch, so none reaches the views underneath.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      return true;
    }
  }

  // Back press callback to override the behavior.
  public final Callback backHandler = new Callback() {
    @Override
    public void onComplete() {
      // Pop the back stack and restore the toolbar of the screen below.
      if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
        getFragmentManager().popBackStack();
        // hasMultipleEntries is never cleared in this class, so once set, later mode 3 pops keep
        // the list title.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
          hasMultipleEntries = true;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
          Fragment mainFragment =
              activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
          // The toolbar is changed only when the fragment in layout_fragment_container is still
          // this one.
          if (mainFragment == PurchaseDetailFragment.this) {
            String currentTitle = activity.titleView.getText().toString();
            // Mode 1 keeps the current title, mode 3 picks by hasMultipleEntries, and mode 5 uses
            // the edit-user title. Other modes leave the toolbar unchanged.
            if (navigationMode == 1) {
              activity.setToolbarState(currentTitle, false, false);
            }
            if (navigationMode == 3) {
              if (!hasMultipleEntries) {
                activity.setToolbarState(getString(R.string.title_edit_user), false, false);
              } else {
                activity.setToolbarState(getString(R.string.title_purchase_history_list), false, true);
              }
            }
            if (navigationMode == 5) {
              activity.setToolbarState(getString(R.string.title_edit_user), false, false);
            }
          }
        }
      } else {
        // Reached when the pop condition fails; the activity is finished instead.
        if (getActivity() != null) {
          getActivity().finish();
        }
      }
    }
  };
}
