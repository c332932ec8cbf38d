/*
 * Frame layout that holds one child view as its sign-in button. The child is built by
 * SignInButtonFactory for a size and color scheme, or is a SignInButtonPlaceholder when creation
 * fails. Every setter rebuilds the child through configure. Clicks on the child are forwarded to
 * the listener set on this view, with this view passed as the source. The scope-taking methods
 * ignore their scopes.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SignInButton extends FrameLayout
    implements android.view.View.OnClickListener
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonSize {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorScheme {}


    private static final String TAG = "SignInButton";
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON = 2;
    public static final int COLOR_LIGHT = 0;
    public static final int COLOR_DARK = 1;
    public static final int COLOR_AUTO = 2;
    private int buttonSize;
    private int colorScheme;
    private View button;
    private android.view.View.OnClickListener clickListener;

    public SignInButton(Context context)
    {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        clickListener = null;
        // Reads size and color from XML attributes, defaulting to SIZE_STANDARD (0) and COLOR_AUTO
        // (2). The array is recycled in the finally block even if reading fails.
        TypedArray typedarray = context.getTheme().obtainStyledAttributes(attrs, SignInResources.Styleable.SignInButton, 0, 0);
        try
        {
            buttonSize = typedarray.getInt(SignInResources.Styleable.SignInButton_buttonSize, 0);
            colorScheme = typedarray.getInt(SignInResources.Styleable.SignInButton_colorScheme, 2);
        }
        finally
        {
            typedarray.recycle();
        }
        configure(buttonSize, colorScheme);
    }

    /**
     * Stores the new size and scheme, then swaps in a fresh child view. This runs on every size,
     * color or scope change.
     */
    public final void configure(int i, int j)
    {
        buttonSize = i;
        colorScheme = j;
        Context context = getContext();
        // Removes the old child first, so the layout holds only one button at a time.
        if(button != null)
            removeView(button);
        try
        {
            button = SignInButtonFactory.create(context, i, j);
        }
        catch(ViewCreator.CreatorException creatorexception)
        {
            // The real button could not be created, so a local placeholder is shown.
            Log.w(TAG, "Sign in button not found, using placeholder instead");
            // Both values are read back from the fields set above, so the placeholder gets the
            // same size and scheme as requested.
            int k = buttonSize;
            i = colorScheme;
            Object placeholder = new SignInButtonPlaceholder(context);
            ((SignInButtonPlaceholder) (placeholder)).configure(context.getResources(), k, i);
            button = ((View) (placeholder));
        }
        addView(button);
        // A new child copies the container's enabled state, so rebuilding never re-enables a
        // disabled button.
        button.setEnabled(isEnabled());
        // The child always reports clicks to this view, which decides whether to forward them.
        button.setOnClickListener(this);
    }

    @Deprecated
    public final void configureLegacy(int size, int color, Scope scopes[])
    {
        configure(size, color);
    }

    @Override
    public final void onClick(View view)
    {
        // Only the current child's clicks are forwarded. The outer listener receives this
        // container, not the inner view.
        if(clickListener != null && view == button)
            clickListener.onClick(this);
    }

    public final void setColorScheme(int color)
    {
        configure(buttonSize, color);
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Keeps the child's enabled state matching the container.
        button.setEnabled(enabled);
    }

    @Override
    public final void setOnClickListener(android.view.View.OnClickListener listener)
    {
        clickListener = listener;
        // A listener set before any child exists is still stored, and configure attaches this view
        // as the click target once the child is built.
        if(button != null)
            button.setOnClickListener(this);
    }

    @Deprecated
    public final void setScopes(Scope scopes[])
    {
        configure(buttonSize, colorScheme);
    }

    public final void setSize(int size)
    {
        configure(size, colorScheme);
    }
}
