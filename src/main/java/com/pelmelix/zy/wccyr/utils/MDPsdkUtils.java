/*
 * Wraps the MDP location-collection SDK for a shipment's stages: registration, pickup, unload with
 * sign and proof of delivery, image upload and driver-invoice confirmation. Each stage builds its
 * SDK model objects from the location saved by SharedUtils, with coordinates run through
 * AMapLocationUtil.gcj02tobd09. Invoice confirmation is a chain: getInvoices stores the fetched
 * list in static state, then confirmInvoice walks it one invoice at a time, starting each call
 * from the previous call's success callback. Apart from that chain, every SDK callback here is
 * empty, so outcomes are not reported back to callers.
 */
package com.pelmelix.zy.wccyr.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Invoice;
import com.alct.mdp.model.Location;
import com.alct.mdp.response.GetInvoicesResponse;
import com.pelmelix.zy.wccyr.bean.LocationBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MDPsdkUtils {
	/**
	 * Driver invoices from the most recent getInvoices success; read by confirmInvoice from inside
	 * SDK callbacks.
	 */
	private static List<Invoice> lists;
	/**
	 * Position in lists of the next invoice to confirm; it only advances on a confirmation
	 * success.
	 */
	private static int invoiceIndex;

	/**
	 * 注册sdk
	 */
	public static void register(Context context, Identity identity, OnResultListener listener){
		MDPLocationCollectionManager.register(context, identity, listener);
	}

	/**
	 * 装货
	 * @param billCode 订单编号
	 */
	public static void load(Context context, String billCode){
		// No pickup is sent when getLocation gives null.
		final Location location = getLocation();
		if (location == null) {
			return;
		}
		MDPLocationCollectionManager.pickup(context, billCode, location, new OnResultListener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});
	}

	/**
	 * Builds the SDK Location from the saved LocationBean, stamped with the current time; returns
	 * null when the store yields null.
	 */
	private static Location getLocation(){
		LocationBean location = SharedUtils.getLocation();
		if (location==null) {
			return null;
		}
		// The result is read with index 0 as longitude and index 1 as latitude, matching the
		// setters below.
		double[] point=AMapLocationUtil.gcj02tobd09(location.getOriginalLon(),location.getOriginalLat());

		Location locationInfo=new Location();
		locationInfo.setBaiduLatitude(point[1]);
		locationInfo.setBaiduLongitude(point[0]);
		locationInfo.setLocation(location.getAddress());
		locationInfo.setTime(Utils.utc2Local(System.currentTimeMillis()));

		return  locationInfo;
	}

	/**
	 * 卸货，回单
	 * @param billCode 订单号
	 */
	public static void unLoad(Context context, String billCode,List<Goods> goods){
		// Unload, sign and pod below all reuse this single Location and are issued one after
		// another, none waiting for an earlier callback.
		final Location location = getLocation();
		if (location == null) {
			return;
		}

		// 卸货
		MDPLocationCollectionManager.unload(context,billCode,location,new OnResultListener() {
			@Override public void onSuccess() {}

			@Override
			public void onFailure(String code, String errorMessage) {}
		});

		// 签收
		MDPLocationCollectionManager.sign(context,billCode,location,goods, new OnResultListener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});

		// 回单
		MDPLocationCollectionManager.pod(context, billCode, location, new OnResultListener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});
	}

	/**
	 * 卸货上传图片
	 * @param podImageData 回单图片
	 * @param unloadImageData 卸货图片
	 */
	public static void unLoadImage(Context context,String billCode,String podImageData,String unloadImageData){
		// Each upload gets its own Image from getImageUnLoad, so each carries its own millisecond
		// file name and time fields.
		MDPLocationCollectionManager.uploadUnloadImage(context,billCode,getImageUnLoad(unloadImageData), new OnResultListener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});
		MDPLocationCollectionManager.uploadPODImage(context, billCode, getImageUnLoad(podImageData), new OnResultListener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});
	}

	public static void getInvoices(final Context context){
		// The arguments 1000 and 1 are passed to the SDK as given; a null response leaves lists
		// and invoiceIndex untouched.
		MDPLocationCollectionManager.getInvoices(context, 1000, 1, new OnDownloadResultListener() {
			@Override
			public void onSuccess(Object object) {
				GetInvoicesResponse res= (GetInvoicesResponse) object;
				if (res!=null){
					// A new fetch replaces the list, and confirmation starts again at its first invoice.
					lists=res.getDriverInvoices();
					invoiceIndex=0;
					if (lists!=null&&lists.size()>0){
						confirmInvoice(context);
					}
				}
			}

			@Override
			public void onFailure(String code, String errorMessage) {

			}
		});
	}

	/**
	 * Confirms lists[invoiceIndex] and, on success, recurses for the next one, so confirmations
	 * never overlap. A failure ends the chain with invoiceIndex left on the failed invoice until
	 * getInvoices resets it; an empty or exhausted list does nothing.
	 */
	private static void confirmInvoice(final Context context){
		if (lists!=null&&lists.size()>0&&invoiceIndex<lists.size()){
			Invoice info= lists.get(invoiceIndex);

			MDPLocationCollectionManager.confirmInvoice(context, info.getEnterpriseCode(), info.getDriverInvoiceCode(), new OnResultListener() {
				@Override
				public void onSuccess() {
					// Advance before recursing so the next call picks the following invoice; the
					// size check above ends the chain after the last one.
					invoiceIndex++;
					confirmInvoice(context);
				}

				@Override
				public void onFailure(String code, String errorMessage) {

				}
			});
		}
	}

	/**
	 * Wraps a possibly data-URI image string in an SDK Image, pulling the file extension from its
	 * prefix and attaching the saved location when there is one.
	 */
	private static Image getImageUnLoad(String imageData){
		String fileExt="";
		try {
			if (!TextUtils.isEmpty(imageData)){
				if (imageData.contains("data")){
					// For "data:image/png;base64,..." this keeps "data:image/png;", and the next
					// step takes the text after "/" minus the trailing ";", giving "png".
					String ext= imageData.substring(0,imageData.indexOf("base64"));

					fileExt = ext.substring(ext.indexOf("/") + 1, ext.length() - 1);

				}
			}

		}catch (Exception e){
			// If the string contains "data" but not "base64", indexOf returns -1 and substring
			// throws; the exception is swallowed and the image goes out with an empty extension.
			e.printStackTrace();
		}
		Image uploadImage = new Image();
		uploadImage.setFileName(String.valueOf(System.currentTimeMillis()));
		// The whole string, prefix included, is sent as the file data.
		uploadImage.setFileData(imageData);
		uploadImage.setFileExt(fileExt);
		uploadImage.setImageTakenDate(ymd());
		uploadImage.setTime(ymd());

		// With no saved location the image is sent without coordinates or address.
		LocationBean location = SharedUtils.getLocation();
		if (location != null){
			double[] point=AMapLocationUtil.gcj02tobd09(location.getOriginalLon(),location.getOriginalLat());

			uploadImage.setBaiduLatitude(point[1]);
			uploadImage.setLocation(location.getAddress());
			uploadImage.setBaiduLongitude(point[0]);
		}

		return  uploadImage;
	}

	/**
	 * A new SimpleDateFormat on each call; the result is local time to the second, e.g.
	 * "2000-01-31 08:05:09" for that moment.
	 */
	private static String ymd() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}
}
