/*
 * Shows a dialog that lists categories so the user can pick one from a category tree. A caller
 * puts a CategoryDialogArgs under the "DialogArgs" key of the fragment arguments, and onCreate
 * reads it back. onCreateDialog runs after onCreate and builds an AlertDialog around a ListView.
 * That list's CategoryListAdapter and CategoryItemClickListener both receive the args and this
 * fragment. The callback stored in the args takes a fragment and a Category.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;
import java.util.List;

import app.model2.TicketSettings;
import app.model2.TicketSettings.Category;

import app.servicedesk.ui.CategoryItemClickListener;
import app.servicedesk.ui.CategoryListAdapter;

import kotlin.Unit;

import androidx.fragment.app.Fragment;

/**
 * Category tree picker
 */
public final class TicketCategoryChoiceDialogFragment extends DialogFragment {
  public static final int DEFAULT_SELECTION = 0;
  public BaseAdapter adapter;
  public ListView listView;
  public CategoryDialogArgs args;
  
  /**
   * Serializable so the whole argument set can travel in the fragment's argument Bundle.
   */
  public static final class CategoryDialogArgs implements Serializable {
    public String title;
    public Category category;
    public Category defaultCategory;
    public List<Category> subCategories;
    public Function2<? super Fragment, ? super TicketSettings.Category, Unit> onCategorySelected;
    
    public CategoryDialogArgs(
        String title,
        Category selectedCategory,
        long categoryId,
        Function2<? super Fragment, ? super TicketSettings.Category, Unit> onCategorySelected
    ) {
      this.title = title;
      this.category = selectedCategory;
      this.onCategorySelected = onCategorySelected;
      // Example: a path of [root, A, B] gives defaultCategory B and subCategories [A, B]. A
      // one-element path, or no match (null, replaced by just the selected category), gives
      // defaultCategory null and subCategories holding that single category.
      List<Category> path = selectedCategory.findCategoryPathById(categoryId);
      if (path == null) path = kotlin.collections.CollectionsKt.listOf(selectedCategory);
      
      this.defaultCategory = path.size() > 1 ? (Category) kotlin.collections.CollectionsKt.last(path) : null;
      this.subCategories = path.size() > 1 ? kotlin.collections.CollectionsKt.drop(path, 1) : path;
    }
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
    builder.setTitle(args != null ? args.title : null);
    
    // Without args no list is made, so the dialog has no title and shows no list unless listView
    // was set by an earlier call.
    CategoryDialogArgs args = this.args;
    if (args != null) {
      listView = new ListView(requireContext());
      adapter = new CategoryListAdapter(args, this);
      if (listView != null) listView.setAdapter(adapter);
      if (listView != null) listView.setOnItemClickListener(new CategoryItemClickListener(this, args));
    }
    builder.setView(listView);
    
    AlertDialog dialog = builder.create();
    // Tapping outside the dialog cancels it.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // A missing Bundle, or anything under the key that isn't a CategoryDialogArgs, leaves args
    // null.
    Object serializableDialogArgs = bundle == null ? null : bundle.getSerializable("DialogArgs");
    args = (serializableDialogArgs instanceof CategoryDialogArgs ? (CategoryDialogArgs) serializableDialogArgs : null);
  }
  
  public static final class CategoryHolder {
    @BindView(R.id.machinename) public TextView machineName;
    @BindView(R.id.controlIcon) public ImageView controlIcon;
    /**
     * Kept alongside the bound views so the row's root view stays reachable from the holder.
     */
    public View rootView;
  
    public CategoryHolder(View rootView) {
      ButterKnife.bind(this, rootView);
      this.rootView = rootView;
    }
  }
}
