package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.DonorLookup
import com.belsalin.hayat.data.api.DonorMessageBody
import com.belsalin.hayat.data.api.DonorMessageOptions
import com.belsalin.hayat.data.api.DonorMessageResponse
import com.belsalin.hayat.data.api.HayatApi
import com.belsalin.hayat.data.api.LookupBody
import com.belsalin.hayat.data.api.Page
import com.belsalin.hayat.data.api.PendingDonation
import com.belsalin.hayat.data.api.StaffDonor
import com.belsalin.hayat.data.api.VerificationResult
import com.belsalin.hayat.data.api.VerifyDonorBody

class Repository(
    val api: HayatApi,
) {

    // ---- Staff / 医護系: 献血候補者 ----
    /** 献血候補者一覧（検索・フィルタ・ページネーション）。
     *  空白のみのqはnullとして送る。 */
    suspend fun staffDonors(
        slug: String,
        filter: String?,
        q: String?,
        page: Int,
    ): Result<Page<StaffDonor>> = call {
        // Blank input becomes null so no empty search term is sent: "  ab " sends "ab", while "
        // " sends null.
        val que = q?.trim()?.takeIf { it.isNotEmpty() }
        api.staffDonors(slug, filter = filter, q = que, page = page)
    }

    /** プッシュ送信。 */
    suspend fun pushRequest(slug: String, ref: String): Result<String> = call {
        // Only the outcome string reaches the caller. Any other response fields are dropped.
        api.pushRequest(slug, ref).outcome
    }

    /** 個別メッセージのオプション。 */
    suspend fun donorMessageOptions(slug: String): Result<DonorMessageOptions> = call {
        api.donorMessageOptions(slug)
    }

    /** 個別メッセージ送信。 */
    suspend fun donorMessage(
        slug: String,
        body: DonorMessageBody,
    ): Result<DonorMessageResponse> = call {
        api.donorMessage(slug, body)
    }

    // ---- Staff / 医護系: 献血者手動照合 ----
    /** 照合（検索語はtrimして送る）。 */
    suspend fun lookupDonor(slug: String, query: String): Result<DonorLookup> = call {
        // Unlike staffDonors, a blank query is not turned into null. "   " trims to "" and is
        // still sent.
        api.lookupDonor(slug, LookupBody(query.trim())).data
    }

    /** 手動照合記録。 */
    suspend fun verifyDonor(
        slug: String,
        donorProfileId: Int,
        body: VerifyDonorBody,
    ): Result<VerificationResult> = call {
        // The response envelope is unwrapped, so callers see only its data payload.
        api.verifyDonor(slug, donorProfileId, body).data
    }

    /** 未確認の献血一覧。 */
    suspend fun pendingDonations(slug: String): Result<List<PendingDonation>> = call {
        api.pendingDonations(slug).data
    }
}
