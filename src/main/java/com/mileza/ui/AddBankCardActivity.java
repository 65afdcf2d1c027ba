/*
 * Collects the details needed to register a bank card (two uploaded photos, holder name, card
 * number, bank, province and branch address) and posts them to the server. Clicking an empty photo
 * slot opens SelectActivity, and the returned file is uploaded. The server's image id is stored in
 * imgIdArr, with imgNum recording which slot the pick was for. A filled slot opens a preview whose
 * result can clear it. The bank name comes from a server list shown in a bottom dialog, the
 * province from ProvinceDialog and the branch from AddBankMsgActivity. Submit checks every field
 * in ifCanSubmit, asks for confirmation, then submitBankCard sends the data and finishes with
 * RESULT_OK on success.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.BankItemAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.Bank;
import com.mileza.myviews.ClearEditText;
import com.mileza.myviews.ProvinceDialog;
import com.mileza.myviews.ProvinceDialog.ProvinceInterface;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡界面类
 *
 */
public class AddBankCardActivity extends Activity implements OnClickListener
{
	
	private NewTitleBar titleBar;

	/**
	 * 选择银行dialog对应的View
	 */
	private View chooseView;
	
	/**
	 * Inflated once in onCreate and reused as the content of the confirmation dialog each time
	 * that dialog is built.
	 */
	private View submitDialogView;
	

	/**
	 * 用于显示上传后图片的view
	 */
	private ImageView showImg;

	
	/**
	 * 图片ID的数组
	 */
	private String[] imgIdArr;

	/**
	 * 显示图片的ImageView
	 */
	private ImageView img1, img2;

	/**
	 * 选择图片后后返回时，请求码
	 */
	private final int REQUEST_CODE_FOR_SWITCH_PHOTO = 25;

	/**
	 * 从预览界面返回时，请求码
	 */
	private final int REQUEST_CODE_FOR_IMG_PRE = 20;

	/**
	 * 从修改银行卡信息界面返回时请求码
	 */
	private final int REQUEST_CODE_FOR_BANKMSG = 21;

	/**
	 * 辨别是哪张图片
	 */
	private String imgNum = "";

	/**
	 * 图片地址
	 */
	private String[] imgPath;

	/**
	 * 选择银行列表的dialog
	 */
	private Dialog chooseDialog;
	
	/**
	 * 确认提交的dialog
	 */
	private Dialog submitDialog;


	/**
	 * 选择银行时所需要的adapter
	 */
	private BankItemAdapter adapter;
	
	//获取列表数据
	private List<Bank> data;
	
	//输入姓名
	private EditText name;
	
	//输入卡号
	private ClearEditText bankNum;
	
	/**
	 * 选择银行列表的layout
	 */
	private LinearLayout chooseBank;

	/**
	 * 用于选择所在省份
	 */
	private LinearLayout chooseProvince;

	/**
	 * 用于选择所在支行的列表，在另一个Activity中
	 */
	private LinearLayout chooseAddress;

	/**
	 * 提交卡的信息
	 */
	private Button submitBtn;


	/**
	 * 选择银行
	 */
	private String bankName = "";

	/**
	 * 对应银行的省份
	 */
	private String bankProvice = "";

	/**
	 * 银行的详细地址
	 */
	private String bankAddress = "";

	/**
	 * 显示银行名字的TextView
	 */
	private TextView bankNameText;

	/**
	 * 显示银行所在省份的TextView
	 */
	private TextView bankProvinceText;

	/**
	 * 显示银行所在详细地址的TextView
	 */
	private TextView bankAddressText;


	/**
	 * 选择银行所在省份的dialog
	 */
	private ProvinceDialog provinceDialog;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.autorize_edit_block);
		LayoutInflater inflater = getLayoutInflater();
		chooseView = inflater.inflate(R.layout.dialog_open_shop, null, false);
		submitDialogView=inflater.inflate(R.layout.belowbanner,null,false);
		// Both slots start as empty strings because an empty string marks an empty slot. onClick,
		// ifCanSubmit and deleteImgShow all compare with equals(""), so a null entry would throw
		// instead.
		imgIdArr = new String[2];
		imgPath = new String[2];
		imgIdArr[0] = "";
		imgIdArr[1] = "";
		imgPath[0] = "";
		imgPath[1] = "";
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		titleBar = (NewTitleBar) findViewById(R.id.bind_editPhoneNumId);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setCenterText("填写银行卡信息", View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.bindLeftOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		img1 = (ImageView) findViewById(R.id.bind_getCheckNumBtn);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.bind_editCheckNum);
		img2.setOnClickListener(this);
		name=(EditText) findViewById(R.id.bindCheckSubmitBtn);
		bankNum=(ClearEditText)findViewById(R.id.chartTimeId);
		bankNum.showType=true;
		
		/**
		 * 选取银行
		 */

		chooseBank = (LinearLayout) findViewById(R.id.tv_chathead);
		chooseBank.setOnClickListener(this);
		/**
		 * 选取所在省份
		 */
		chooseProvince = (LinearLayout) findViewById(R.id.tv_chatcontent);
		chooseProvince.setOnClickListener(this);

		/**
		 * 选取详细支行
		 */
		chooseAddress = (LinearLayout) findViewById(R.id.id_city);
		chooseAddress.setOnClickListener(this);

		/**
		 * 提交
		 */

		submitBtn = (Button) findViewById(R.id.chooseBankList);
		submitBtn.setOnClickListener(this);

		/**
		 * 选择银行名字的TextView
		 */
		bankNameText = (TextView) findViewById(R.id.tv_chatname);

		/**
		 * 显示银行所在省份的TextView
		 */
		bankProvinceText = (TextView) findViewById(R.id.id_province);

		/**
		 * 显示银行所在详细地址的TextView
		 */
		bankAddressText = (TextView) findViewById(R.id.btn_confirm);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/**
		 * 添加照片
		 */

		case R.id.bind_getCheckNumBtn:

			// No uploaded id yet, so a new photo is picked. imgNum and showImg remember the slot,
			// which lets dealResultForUpLoadPhoto know where to store the id and which view gets
			// the bitmap.
			if (imgIdArr[0].equals(""))
			{
				imgNum = "1";
				showImg = (ImageView) v;
				Intent intent = new Intent(AddBankCardActivity.this, SelectActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_SWITCH_PHOTO);
			}
			else
			{
				// A filled slot opens the preview with both paths and ids. Its result "number" is
				// handled by deleteImgShow, where "0" and "1" index the slots, unlike imgNum's "1"
				// and "2".
				Intent intent = new Intent(AddBankCardActivity.this, WithDrawcashImgPreActivity.class);
				intent.putExtra("imgPath", imgPath);
				intent.putExtra("imgIdArr", imgIdArr);
				startActivityForResult(intent, REQUEST_CODE_FOR_IMG_PRE);
			}
			break;
		case R.id.bind_editCheckNum:

			if (imgIdArr[1].equals(""))
			{
				imgNum = "2";
				showImg = (ImageView) v;
				Intent intent = new Intent(AddBankCardActivity.this, SelectActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_SWITCH_PHOTO);
			}
			else
			{
				Intent intent = new Intent(AddBankCardActivity.this, WithDrawcashImgPreActivity.class);
				intent.putExtra("imgPath", imgPath);
				intent.putExtra("imgIdArr", imgIdArr);
				startActivityForResult(intent, REQUEST_CODE_FOR_IMG_PRE);
			}
			break;
		/**
		 * 选取银行名字
		 */
		case R.id.tv_chathead:
		
			getBankList();
			break;
		/**
		 * 选取所属省份
		 */
		case R.id.tv_chatcontent:
			
			// The dialog is built on first use only. Its callback writes bankProvice and the
			// label, so later clicks just reshow the same instance.
			if (provinceDialog == null)
			{
				provinceDialog = new ProvinceDialog(this, new ProvinceInterface()
				{

					@Override
					public void getProvinceResult(String result)
					{
						bankProvice = result;
						bankProvinceText.setText(bankProvice);
					}
				});
				provinceDialog.showDialog();
			}
			else
			{
				provinceDialog.showDialog();
			}
			break;
		/**
		 * 选取银行的所属支点
		 */
		
		case R.id.id_city:
			// The branch address is typed in AddBankMsgActivity. Type 3 selects its prompt and
			// routes the result back into bankAddress in onActivityResult, and the current value
			// is passed so it can be edited.
			Intent intent=new Intent();
			intent.setClass(AddBankCardActivity.this, AddBankMsgActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("msg", bankAddress);
			startActivityForResult(intent, REQUEST_CODE_FOR_BANKMSG);
			break;
		/**
		 * 提交卡的信息
		 */
		case R.id.chooseBankList:
			// The confirmation dialog appears only when every field is filled; otherwise
			// ifCanSubmit has already shown a toast.
			if(ifCanSubmit())
			{
				showSubmitDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored, so backing out of a picker leaves the slot and fields
		// as they were.
		if (resultCode == Activity.RESULT_OK)
		{
			/**
			 * 选择图片后，上传的返回来数据
			 */
			if (requestCode == REQUEST_CODE_FOR_SWITCH_PHOTO)
			{
				dealResultForUpLoadPhoto(data);
			}

			/**
			 * 从预览界面返回所带的数据
			 */
			else if (requestCode == REQUEST_CODE_FOR_IMG_PRE)
			{
				// deleteImgShow only acts on "0" or "1"; any other value leaves both slots
				// unchanged.
				String number = data.getStringExtra("number");
				deleteImgShow(number);
			}

			/**
			 * 银行信息修改后返回的数据
			 */

			else if (requestCode == REQUEST_CODE_FOR_BANKMSG)
			{
				// The returned type says which field the text belongs to: 1 is the bank name, 2
				// the province and 3 the branch address. A missing extra gives 0, which changes
				// nothing.
				int type = data.getIntExtra("type", 0);
				String msg = data.getStringExtra("msg");
				switch (type)
				{
				case 1:
					bankName = msg;
					bankNameText.setText(bankName);
					break;
				case 2:
					bankProvice = msg;
					bankProvinceText.setText(bankProvice);
					break;
				case 3:
					bankAddress = msg;
					bankAddressText.setText(bankAddress);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 删除先前添加的图片显示
	 * 
	 * @param number
	 */
	private void deleteImgShow(String number)
	{
		// number is the zero-based slot index. The add icon is restored and the id and path are
		// blanked, so the next click on that view starts a new pick and ifCanSubmit refuses until
		// the slot is refilled.
		if (number.equals("0"))
		{
			img1.setImageResource(R.drawable.add_icon);
			imgIdArr[0] = "";
			imgPath[0] = "";
		}
		else if (number.equals("1"))
		{
			img2.setImageResource(R.drawable.add_icon);
			imgIdArr[1] = "";
			imgPath[1] = "";
		}
	}

	/**
	 * 添加身份证照片时，处理后台返回来的数据
	 * 
	 * @param data
	 *            传入的intent
	 */
	private void dealResultForUpLoadPhoto(Intent data)
	{

		// The loading dialog stays up until the upload callback. The picked file's path arrives in
		// the "outfilepath" extra, and the token goes into the query map.
		LoadingDialog.showLoadingDialog(AddBankCardActivity.this);
		final String uploadPath = data.getStringExtra("outfilepath");
		Log.i("uploadPath", uploadPath);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("uploadidentityimage", WebUtil.MYINCOME_MODULE, map);
		Log.i("rexurl", url);
		FileImageUpload.uploadFile(new File(uploadPath), url, new IWebCallback()
		{

			@Override
			public void webCallback(String jsonString)
			{
				LoadingDialog.hideLoadingDialog();
				Log.i("uploadImg", jsonString);
				try
				{
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean bool = jsonObject.optBoolean("success");
					// getString throws JSONException when a key is absent, so a success response
					// lacking "image" or "imageid" lands in the catch and stores nothing. The
					// bitmap shown is decoded from the local file, not fetched from the server.
					if (bool)
					{
						Bitmap bitmap = BitmapFactory.decodeFile(uploadPath);
						jsonObject.getString("image");
						String imageid = jsonObject.getString("imageid");
						// imgNum, set in onClick, picks the slot. For example, a pick started from
						// img2 has imgNum "2", so its id and path go to index 1, and showImg is
						// that same img2 view.
						if (imgNum.equals("1"))
						{
							imgIdArr[0] = imageid;
							imgPath[0] = uploadPath;
						}
						else if (imgNum.equals("2"))
						{
							imgIdArr[1] = imageid;
							imgPath[1] = uploadPath;
						}

						showImg.setImageBitmap(bitmap);

					}
					else
					{
						String message = jsonObject.optString("message");
						Tools.toastShow(message);
					}
					LoadingDialog.hideLoadingDialog();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}
			}
		});
	}



	/**
	 * 判断是否可以提交
	 * 
	 * @return
	 */
	private boolean ifCanSubmit()
	{
		boolean bool = true;
		// All seven values must be non-empty. Name and card number are trimmed, so input made only
		// of spaces counts as empty.
		if (imgIdArr[0].equals("") || imgIdArr[1].equals("") || name.getText().toString().trim().equals("") || bankNum.getText().toString().trim().equals("") || bankName.equals("") || bankProvice.equals("") || bankAddress.equals(""))
		{
			bool = false;
			Tools.toastShow("请完成所有信息");
		}

		return bool;
	}

	/**
	 * 提交银行卡的信息
	 */
	private void submitBankCard()
	{

		LoadingDialog.showLoadingDialog(AddBankCardActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		// The card number is trimmed and all spaces are removed, so "1234 5678" is sent as
		// "12345678".
		params.put("cardid", bankNum.getText().toString().trim().replace(" ", ""));
		params.put("mastername", name.getText().toString().trim());
		params.put("bankname", bankName);
		params.put("area", bankProvice);
		params.put("branchbank", bankAddress);
		// Both ids are sent as a bracketed, comma-separated list; ids 11 and 12 give "[11,12]".
		params.put("images", "[" + imgIdArr[0] + "," + imgIdArr[1] + "]");
		String url = WebUtil.toUrl("uploadbankcard", WebUtil.MYINCOME_MODULE, null);
		// The first callback parses the response body; the second only hides the loading dialog.
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback()
		{

			@Override
			public void webCallback(String jsonString)
			{
				LoadingDialog.hideLoadingDialog();
				
				try
				{
					Log.i("uploadBankCard", jsonString);
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess)
					{
						Tools.toastShow("成功!");
						LoadingDialog.hideLoadingDialog();
						// RESULT_OK tells the launching activity that the card was added before
						// this screen closes.
						AddBankCardActivity.this.setResult(RESULT_OK);
						AddBankCardActivity.this.finish();
					}
					else
					{
						String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
						LoadingDialog.hideLoadingDialog();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}

			}
		}, new IWebCallback()
		{

			@Override
			public void webCallback(String jsonString)
			{

				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	/**
	 * 获取银行列表
	 */
	private void getBankList()
	{
		// The list is fetched only while adapter is null. Once parsing succeeds, data and adapter
		// are reused for later clicks; a failed parse leaves adapter null, so the next click
		// retries the request.
		if(adapter==null)
		{
			String url = WebUtil.toUrl("banklist", WebUtil.MYINCOME_MODULE, null);
			// The token is appended to the URL string here, while the other requests pass it
			// through a map.
			url += "&token=" + SharePerferenceHelper.getToken();
			
			WebUtil.sendRequest(url, new IWebCallback()
			{
				
				@Override
				public void webCallback(String jsonString)
				{

					try
					{
						JSONObject object = new JSONObject(jsonString);
						JSONArray arr = object.getJSONArray("banks");
						Log.i("arrbank", arr.toString());
						
						// data and the adapter hold the same list. The item click handler in
						// showChooseDialog reads data by position, so the two must stay aligned.
						data = FastjsonTools.toJsonArray(arr.toString(), Bank.class);
						 adapter = new BankItemAdapter(AddBankCardActivity.this, data);
						showChooseDialog();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			showChooseDialog();
		}
		
	}
	
	private void showSubmitDialog()
	{
		if (submitDialog == null)
		{
	    
	    	
	    	// The dialog is created on first use. show() runs before the window content is set, so
	    	// the custom view replaces the dialog's own content and is not overwritten when the
	    	// dialog first appears.
	    	submitDialog = new AlertDialog.Builder(this).create();
	    	submitDialog.setCancelable(true);
	    	submitDialog.setCanceledOnTouchOutside(true);
	    	submitDialog.show();
	    	Window window = submitDialog.getWindow();
	    	TextView returnBtn=(TextView) submitDialogView.findViewById(R.id.tv_collect_shop_nothing);
	    	returnBtn.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					submitDialog.dismiss();
					
				}
			});
	    	TextView dialogSubmit=(TextView) submitDialogView.findViewById(R.id.confirm_pay_titlebar);
	    	dialogSubmit.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Dismissed before submitting; submitBankCard then shows its own loading
					// dialog.
					submitDialog.dismiss();
					submitBankCard();
				}
			});
	    	window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	 window.setContentView(submitDialogView);
	    	window.setGravity(Gravity.CENTER);
	    	window.setWindowAnimations(R.style.mystyleDialog);
		}
	    else
	    {
	    	submitDialog.show();
	    }
	}
	
	
	/**
	 * 显示dialog
	 */
	private void showChooseDialog()
	{
		if (chooseDialog == null)
		{
			
			
			chooseDialog = new AlertDialog.Builder(this).create();
			chooseDialog.setCancelable(true);
			chooseDialog.setCanceledOnTouchOutside(true);
			chooseDialog.show();
			Window window = chooseDialog.getWindow();
			 // The list lives in chooseView, inflated in onCreate. Tapping an item stores that
			 // bank's name and closes the dialog.
			 ListView listView=(ListView) chooseView.findViewById(R.id.drawcash_detail_fee);
			listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					
					bankName=data.get(position).getBankname();
					bankNameText.setText(bankName);
					chooseDialog.dismiss();
				}
			});
			listView.setAdapter(adapter);
		        
			// Full width and anchored to the bottom of the screen, unlike the centred, wrap-sized
			// confirmation dialog.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setContentView(chooseView);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyleDialog);
		}
		else
		{
			// Later calls reuse the dialog, with the adapter and click handler already attached.
			chooseDialog.show();
		}
	}
}
