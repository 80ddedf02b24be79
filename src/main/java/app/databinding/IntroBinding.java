/*
 * Inflates the fragment_intro layout, or takes an already inflated root, and gathers its sixteen
 * named child views into final fields. Control always runs inflate, then bind, then the private
 * constructor, so every instance comes out of bind. Bind looks each id up below the root and
 * throws as soon as one is not found. The root itself must be a RelativeLayout, because bind casts
 * it to that type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import ch.belvivo.emil.R;
import com.google.android.material.button.MaterialButton;

public final class IntroBinding {
  public final RelativeLayout root;
  public final RecyclerView introRecyclerView;
  public final ImageView introPageCloseButton;
  public final RelativeLayout rlContainerOfText;
  public final TextView introSlide1;
  public final TextView introSlide2;
  public final TextView introSlide3;
  public final LinearLayout introSlide4;
  public final TextView introSlide4Title;
  public final TextView tv1;
  public final TextView tv2;
  public final TextView tv3;
  public final TextView introSlide5;
  public final MaterialButton introPageRegistrationButton;
  public final TextView introPageLaterText;
  public final TextView btnNext;
  public final LinearLayout introLinearLayout;

  /**
   * Private, so bind is the only way to build an instance; every field therefore holds a view bind
   * has already found and checked for null.
   */
  private IntroBinding(RelativeLayout root, RecyclerView introRecyclerView, ImageView introPageCloseButton, RelativeLayout rlContainerOfText, TextView introSlide1, TextView introSlide2, TextView introSlide3, LinearLayout introSlide4, TextView introSlide4Title, TextView tv1, TextView tv2, TextView tv3, TextView introSlide5, MaterialButton introPageRegistrationButton, TextView introPageLaterText, TextView btnNext, LinearLayout introLinearLayout) {
    this.root = root;
    this.introRecyclerView = introRecyclerView;
    this.introPageCloseButton = introPageCloseButton;
    this.rlContainerOfText = rlContainerOfText;
    this.introSlide1 = introSlide1;
    this.introSlide2 = introSlide2;
    this.introSlide3 = introSlide3;
    this.introSlide4 = introSlide4;
    this.introSlide4Title = introSlide4Title;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.introSlide5 = introSlide5;
    this.introPageRegistrationButton = introPageRegistrationButton;
    this.introPageLaterText = introPageLaterText;
    this.btnNext = btnNext;
    this.introLinearLayout = introLinearLayout;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout parameters derived
   * from a parent.
   */
  public static IntroBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or addView below throws a
   * NullPointerException after the layout has already been inflated.
   */
  public static IntroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters that fit
    // parent without adding the view. The adding happens separately below, so inflate always
    // returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_intro, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws for a view it cannot find, the
      // root stays attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only below rootView, in the order of the fields; the first id not found
   * throws and stops the method, so later ids are not checked. The ids must be unique below
   * rootView for the intended child to be found.
   */
  public static IntroBinding bind(View rootView) {
    // The lookup's result type follows the local variable, so a view with this id but of another
    // class fails with a ClassCastException here rather than returning null.
    RecyclerView introRecyclerView = ViewBindings.findChildViewById(rootView, R.id.introRecyclerView);
    if (introRecyclerView == null) {
      // The message carries the full resource name of the id, in the form package:id/name, which
      // identifies the view the layout lacks.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introRecyclerView));
    }
    ImageView introPageCloseButton = ViewBindings.findChildViewById(rootView, R.id.introPageCloseButton);
    if (introPageCloseButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introPageCloseButton));
    }
    RelativeLayout rlContainerOfText = ViewBindings.findChildViewById(rootView, R.id.rlContainerOfText);
    if (rlContainerOfText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rlContainerOfText));
    }
    TextView introSlide1 = ViewBindings.findChildViewById(rootView, R.id.introSlide1);
    if (introSlide1 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide1));
    }
    TextView introSlide2 = ViewBindings.findChildViewById(rootView, R.id.introSlide2);
    if (introSlide2 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide2));
    }
    TextView introSlide3 = ViewBindings.findChildViewById(rootView, R.id.introSlide3);
    if (introSlide3 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide3));
    }
    // Unlike the other slides, this one is looked up as a LinearLayout, so the layout must declare
    // that id on a LinearLayout or one of its subclasses.
    LinearLayout introSlide4 = ViewBindings.findChildViewById(rootView, R.id.introSlide4);
    if (introSlide4 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide4));
    }
    TextView introSlide4Title = ViewBindings.findChildViewById(rootView, R.id.introSlide4Title);
    if (introSlide4Title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide4Title));
    }
    TextView tv1 = ViewBindings.findChildViewById(rootView, R.id.tv1);
    if (tv1 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv1));
    }
    TextView tv2 = ViewBindings.findChildViewById(rootView, R.id.tv2);
    if (tv2 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv2));
    }
    TextView tv3 = ViewBindings.findChildViewById(rootView, R.id.tv3);
    if (tv3 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv3));
    }
    TextView introSlide5 = ViewBindings.findChildViewById(rootView, R.id.introSlide5);
    if (introSlide5 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introSlide5));
    }
    // Looked up as a MaterialButton, so a plain Button with this id would fail the cast.
    MaterialButton introPageRegistrationButton = ViewBindings.findChildViewById(rootView, R.id.introPageRegistrationButton);
    if (introPageRegistrationButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introPageRegistrationButton));
    }
    TextView introPageLaterText = ViewBindings.findChildViewById(rootView, R.id.introPageLaterText);
    if (introPageLaterText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introPageLaterText));
    }
    TextView btnNext = ViewBindings.findChildViewById(rootView, R.id.btnNext);
    if (btnNext == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnNext));
    }
    LinearLayout introLinearLayout = ViewBindings.findChildViewById(rootView, R.id.introLinearLayout);
    if (introLinearLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.introLinearLayout));
    }
    // A rootView that is not a RelativeLayout throws a ClassCastException here, only after every
    // child lookup has succeeded.
    return new IntroBinding((RelativeLayout) rootView, introRecyclerView, introPageCloseButton, rlContainerOfText, introSlide1, introSlide2, introSlide3, introSlide4, introSlide4Title, tv1, tv2, tv3, introSlide5, introPageRegistrationButton, introPageLaterText, btnNext, introLinearLayout);
  }
}
