package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.models.ProductImageDisplayConfiguration;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Helpers that put images together: which name a menu item's image goes by, drawables turned into
 * map marker icons, and rotated drawables.
 */
public class ImageAssemblyUtil {

    /**
     * The kind of name an image goes by. A menu item's base image name is a product group image;
     * the others are product images named by a sales item's product id.
     */
    public enum ImageType {
        MenuItemBaseImageName,
        SalesGroupProductId,
        DefaultSalesItemProductId
    }

    private ImageAssemblyUtil() {
    }

    /**
     * The item's base image name when it has one; else the product id of the first sales group's
     * default item; else the product id of the item's default sales item. Null when none is known.
     */
    public static ProductImageDisplayConfiguration getImageNameSegmentByType(MenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }
        if (!TextUtils.isEmpty(menuItem.getBaseImageName())) {
            return new ProductImageDisplayConfiguration(menuItem.getBaseImageName(), ImageType.MenuItemBaseImageName);
        }
        String salesGroupProductId = menuItem.getProductIdFromFirstSalesGroupItem();
        if (salesGroupProductId != null) {
            return new ProductImageDisplayConfiguration(salesGroupProductId, ImageType.SalesGroupProductId);
        }
        SalesItem defaultSalesItem = menuItem.getDefaultSalesItem();
        if (defaultSalesItem != null && !TextUtils.isEmpty(defaultSalesItem.getProductId())) {
            return new ProductImageDisplayConfiguration(defaultSalesItem.getProductId(), ImageType.DefaultSalesItemProductId);
        }
        return null;
    }

    /**
     * Draws the drawable resource (vector or bitmap) into a bitmap of its own size for a map marker.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableId) {
        Drawable drawable = context == null ? null : ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return BitmapDescriptorFactory.defaultMarker();
        }
        return BitmapDescriptorFactory.fromBitmap(toBitmap(drawable));
    }

    /**
     * A copy of the drawable turned by the given degrees around its centre; null for a null drawable.
     */
    public static Drawable rotate(Context context, Drawable drawable, int degrees) {
        if (drawable == null) {
            return null;
        }
        Bitmap source = toBitmap(drawable);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (context == null) {
            return new BitmapDrawable(null, rotated);
        }
        return new BitmapDrawable(context.getResources(), rotated);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
